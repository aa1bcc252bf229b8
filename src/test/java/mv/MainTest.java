package mv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Main's update check against the update server stand-in in stubs/, started as the README starts it. */
public class MainTest {

	@ClassRule
	public static TemporaryFolder publicado = new TemporaryFolder();

	private static Process servidor;
	private static Path versao;
	private static final byte[] JAR = "bytes do MyCode.jar publicado".getBytes();

	@BeforeClass
	public static void iniciaServidor() throws Exception {
		versao = publicado.newFolder("AppVersionUpdate", "master").toPath().resolve("validator");
		Files.write(publicado.newFolder("AppVersionUpdate", "blob", "master").toPath().resolve("MyCode.jar"), JAR);
		servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java",
				publicado.getRoot().getPath()).inheritIO().start();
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
		servidor.destroy();
		servidor.waitFor();
	}

	@After
	public void limpa() throws Exception {
		new File(Main.caminho, "MVScriptValidator.jar").delete();
		for (final Window w : Window.getWindows())
			w.dispose();
	}

	@Test
	public void versaoNovaBaixaOJarSemMostrarJanela() throws Exception {
		Files.write(versao, "0.3".getBytes());
		Main.main(new String[0]);
		assertArrayEquals(JAR, Files.readAllBytes(new File(Main.caminho, "MVScriptValidator.jar").toPath()));
		for (final Window w : Window.getWindows())
			assertFalse(w.isVisible());
	}

	@Test
	public void mesmaVersaoMostraJanelaSemBaixar() throws Exception {
		Files.write(versao, "0.2".getBytes());
		Main.main(new String[0]);
		assertFalse(new File(Main.caminho, "MVScriptValidator.jar").exists());
		boolean visivel = false;
		for (final Window w : Window.getWindows())
			visivel |= w instanceof T && w.isVisible();
		assertTrue(visivel);
	}
}
