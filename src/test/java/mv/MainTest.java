/*
 * Runs Main's update check against the HTTPS file server in stubs/UpdateServer.java, which serves
 * this class's temporary folder by request path. The server starts once for the class. Each test
 * writes the published version into AppVersionUpdate/master/validator and, when it needs one, a
 * jar at AppVersionUpdate/blob/master/MyCode.jar. The newer-version-with-jar case runs Main in a
 * child JVM, because that path starts the downloaded jar instead of opening a window. The two
 * cases that show T run Main.main in this JVM and look for a visible T.
 */
package mv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Main's update check against the update server stand-in in stubs/, started as the README starts it. */
public class MainTest {

	/**
	 * Being a class rule, one folder lives from before iniciaServidor until after paraServidor,
	 * and it is the root the server serves.
	 */
	@ClassRule
	public static TemporaryFolder publicado = new TemporaryFolder();

	private static Process servidor;
	private static Path versao;
	private static Path jar;

	@BeforeClass
	public static void iniciaServidor() throws Exception {
		versao = publicado.newFolder("AppVersionUpdate", "master").toPath().resolve("validator");
		jar = publicado.newFolder("AppVersionUpdate", "blob", "master").toPath().resolve("MyCode.jar");
		servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java",
				publicado.getRoot().getPath()).inheritIO().start();
		// Polls port 443 up to 300 times, 100 ms apart (about 30 seconds), and returns as soon as
		// a connection opens; a refused connection only means the server is still starting.
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", 443)) {
				return;
			} catch (final Exception e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("o servidor de atualização não iniciou");
	}

	@AfterClass
	public static void paraServidor() throws Exception {
		// destroy alone does not wait, so waitFor makes sure the server has exited and released
		// port 443 before the class rule deletes its folder.
		servidor.destroy();
		servidor.waitFor();
	}

	@After
	public void limpa() throws Exception {
		// Deletes any jar an in-process Main saved and disposes every window, so the next test and
		// its janelaVisivel call see only what that test produced.
		new File(Main.caminho, "MVScriptValidator.jar").delete();
		for (final Window w : Window.getWindows())
			w.dispose();
	}

	@Test
	public void versaoNovaBaixaEIniciaOJarSemMostrarJanela() throws Exception {
		Files.write(versao, "0.3".getBytes());
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, NovaVersao.class.getName());
		try (JarOutputStream j = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			j.putNextEntry(new JarEntry("mv/NovaVersao.class"));
			NovaVersao.class.getResourceAsStream("NovaVersao.class").transferTo(j);
		}
		// The folder whose name has a space comes first on the class path, so Main saves the jar there.
		final File pasta = publicado.newFolder("pasta nova");
		// The child JVM gets this JVM's hosts-file and trust-store properties, so its host lookup
		// and certificate trust match this test run.
		final Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
				"-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
				"-Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
				"-cp", pasta + File.pathSeparator + "target/classes", "mv.Main").inheritIO().start();
		try {
			// waitFor returns false if the child is still running after 60 seconds, which is taken
			// as the window having opened; destroyForcibly in finally stops the child either way.
			assertTrue("a janela não deve abrir", main.waitFor(60, TimeUnit.SECONDS));
		} finally {
			main.destroyForcibly();
		}
		// The saved file must equal the published MyCode.jar byte for byte.
		assertArrayEquals(Files.readAllBytes(jar), Files.readAllBytes(new File(pasta, "MVScriptValidator.jar").toPath()));
		final File iniciado = new File(pasta, "iniciado");
		// NovaVersao writes iniciado beside the jar it was run from; up to 300 checks 100 ms apart
		// give the started jar about 30 seconds.
		for (int i = 0; i < 300 && !iniciado.exists(); i++)
			Thread.sleep(100);
		assertTrue(iniciado.exists());
	}

	@Test
	public void downloadQueFalhaMostraJanelaSemIniciar() throws Exception {
		Files.write(versao, "0.3".getBytes());
		// The version is newer but no jar exists, so the server answers 404 for the jar's path.
		Files.deleteIfExists(jar);
		Main.main(new String[0]);
		assertFalse(new File(Main.caminho, "MVScriptValidator.jar").exists());
		assertTrue(janelaVisivel());
	}

	@Test
	public void mesmaVersaoMostraJanelaSemBaixar() throws Exception {
		Files.write(versao, "0.2".getBytes());
		Main.main(new String[0]);
		assertFalse(new File(Main.caminho, "MVScriptValidator.jar").exists());
		assertTrue(janelaVisivel());
	}

	/**
	 * True when any window is a visible T; the OR keeps scanning, but one hit is enough.
	 */
	private static boolean janelaVisivel() {
		boolean visivel = false;
		for (final Window w : Window.getWindows())
			visivel |= w instanceof T && w.isVisible();
		return visivel;
	}
}
