/*
 * Stand-in for the update server that Main asks (https://updates.example/...), which can't be had
 * here. It serves over HTTPS on 127.0.0.1 port 443 the files under FOLDER by the request's path
 * (the query is ignored) and answers 404 for a path that names no file; whatever version and jar
 * are put in FOLDER are what it publishes. It uses the self-signed certificate for updates.example
 * in stubs/updates.p12 (password changeit). Start it from the project's root:
 *
 *     java stubs/UpdateServer.java FOLDER
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class UpdateServer {

	public static void main(final String[] args) throws Exception {
		final Path pasta = Paths.get(args[0]);
		final char[] senha = "changeit".toCharArray();
		final KeyStore chaves = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get("stubs", "updates.p12"))) {
			chaves.load(in, senha);
		}
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(chaves, senha);
		final SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", troca -> {
			final Path arquivo = pasta.resolve(troca.getRequestURI().getPath().substring(1));
			if (Files.isRegularFile(arquivo)) {
				final byte[] corpo = Files.readAllBytes(arquivo);
				troca.sendResponseHeaders(200, corpo.length);
				try (OutputStream out = troca.getResponseBody()) {
					out.write(corpo);
				}
			} else {
				troca.sendResponseHeaders(404, -1);
			}
			troca.close();
		});
		server.start();
		System.out.println("Update server stand-in serving " + pasta.toAbsolutePath() + " on https://127.0.0.1:443");
	}
}
