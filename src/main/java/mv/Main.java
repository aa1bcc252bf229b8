/*
 * Checks a published version number at startup and either downloads and launches a newer jar or
 * shows the T window. The constructor sets the static caminho directory, which gravaArquivoDeURL
 * writes into and main launches from. main reads the remote text, compares it with T.ver, and on
 * any network, parse or read failure falls back to showing the window.
 */
package mv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.filechooser.FileSystemView;

public class Main {
	/**
	 * Directory ending in a separator where the downloaded jar is written and launched from; null
	 * until a Main is constructed.
	 */
	public static String caminho;

	public Main() {
		try {
			// A null resource, a URI that cannot be converted, or a non-file URL all throw here
			// and fall through to the home-directory fallback.
			final File jarDir = new File(ClassLoader.getSystemClassLoader().getResource(".").toURI());
			caminho = jarDir.getAbsolutePath() + File.separator;
		} catch (final Exception e) {
			final FileSystemView system = FileSystemView.getFileSystemView();
			caminho = system.getHomeDirectory().getPath() + File.separator;
		}
	}

	public static void main(final String[] args)
			throws MalformedURLException, UnknownHostException, URISyntaxException {
		// The window is built before the network check so every fallback branch can show it.
		T t = new T();

		final URL url = new URL("https://updates.example/AppVersionUpdate/master/validator");

		try {
			final URLConnection connection = url.openConnection();
			final BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			final StringBuffer newData = new StringBuffer();
			String s = "";
			// Lines are joined without separators, so a body of "0.3\n" becomes "0.3".
			while ((s = br.readLine()) != null)
				newData.append(s);
			br.close();

			// Must run before gravaArquivoDeURL so that caminho is set.
			new Main();

			// A newer published version is downloaded and launched instead of showing this one
			if (Double.parseDouble(new String(newData)) > T.ver) {
				// With ver 0.2, a body of "0.3" takes this branch, while "0.2" or "0.15" shows the
				// window; non-numeric text throws NumberFormatException.
				gravaArquivoDeURL(caminho, new String(newData));
				// The new jar runs as a separate process that is not waited on, and this window is
				// never shown.
				Runtime.getRuntime().exec(new String[] { "java", "-jar", caminho + "MVScriptValidator.jar" });
			} else {

				t.setSize(800, 600);
				t.setVisible(true);
				t.setLocationRelativeTo(null);
			}
		} catch (final SocketException e1) {
			t.setSize(800, 600);
			t.setVisible(true);
			t.setLocationRelativeTo(null);
		} catch (final IOException | NumberFormatException e2) {
			t.setSize(800, 600);
			t.setVisible(true);
			t.setLocationRelativeTo(null);
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the remote jar byte by byte to pathLocal plus "MVScriptValidator.jar", overwriting
	 * any existing file; pathLocal must end with a separator.
	 */
	public static void gravaArquivoDeURL(final String pathLocal, final String ver) throws IOException {
		try {
			final URL url = new URL(
					"https://updates.example/AppVersionUpdate/blob/master/MyCode.jar?raw=true");
			final String nomeArquivoLocal = "MVScriptValidator.jar";
			// Both streams are closed even when the copy fails partway.
			try (final InputStream is = url.openStream();
					final FileOutputStream fos = new FileOutputStream(pathLocal + nomeArquivoLocal)) {
				int umByte = 0;

				while ((umByte = is.read()) != -1)
					fos.write(umByte);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Rethrowing lets main choose the fallback; only IOException or unchecked exceptions
			// can reach here.
			throw e;
		}

	}

}
