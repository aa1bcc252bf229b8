/*
 * Drives the T window through Swing from the test thread. T.main opens the window, and clica
 * presses its buttons. escolhe and fechaMensagem answer the file chooser and message dialogs those
 * clicks open, and texto reads the report from its JTextArea. Every read and every dialog action
 * runs on the event dispatch thread through naEdt, and anything that appears later is found by
 * espera, which polls Window.getWindows. The files written before each test give one .sql and one
 * .java that both produce findings, and one .txt that must not be reported.
 */
package mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The window's jobs, clicked in the real T under a display (Xvfb). */
public class TTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private File sql;
	private File java;

	@Before
	public void escreveArquivos() throws Exception {
		// a.sql sits in a subfolder, so choosing the root also tests that folders below the chosen
		// one are walked.
		this.sql = new File(this.pasta.newFolder("sub"), "a.sql");
		Files.write(this.sql.toPath(), "SELECT cd FROM tab;\n/\n".getBytes());
		this.java = this.pasta.newFile("B.java");
		Files.write(this.java.toPath(), "String s = \"UPDATE tab SET cd = 1\";\n".getBytes());
		Files.write(this.pasta.newFile("c.txt").toPath(), "SELECT cd FROM tab;\n".getBytes());
	}

	@After
	public void fechaJanelas() throws Exception {
		// Disposing on the EDT closes T and any dialog left open, so janela and dialogo in the
		// next test cannot find them.
		naEdt(() -> {
			for (final Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	@Test
	public void mainSemServidorMostraJanela() throws Exception {
		// No update server runs for this class, so Main.main is expected to fall back to showing
		// T.
		Main.main(new String[0]);
		final T t = janela();
		assertEquals("MV Script Validator", t.getTitle());
		assertEquals(800, t.getWidth());
		assertEquals(600, t.getHeight());
	}

	@Test
	public void selecionarDiretorioValidaArvoreECancelarNaoMuda() throws Exception {
		final T t = abre();
		clica(t, "Selecionar Diretório");
		escolhe(this.pasta.getRoot());
		assertEquals("Validação dos arquivos concluída!", fechaMensagem());
		final String relatorio = texto(t);
		assertTrue(relatorio, relatorio.contains("a.sql - \"FROM tab\" - sem owner."));
		assertTrue(relatorio, relatorio.contains("B.java - \"UPDATE tab SET\" - sem owner."));
		assertFalse(relatorio, relatorio.contains("c.txt"));
		assertTrue(botao(t, "Reload").isEnabled());

		// A second selection that is cancelled shows a message and must leave the earlier report
		// as it was.
		clica(t, "Selecionar Diretório");
		final Window chooser = dialogo(JFileChooser.class);
		naEdt(() -> {
			procura(chooser, JFileChooser.class).cancelSelection();
			return null;
		});
		assertEquals("Você não selecionou nenhum diretório.", fechaMensagem());
		assertEquals(relatorio, texto(t));
	}

	@Test
	public void selecionarArquivoValidaSoOArquivo() throws Exception {
		final T t = abre();
		clica(t, "Selecionar Arquivo");
		escolhe(this.java);
		assertEquals("Validação dos arquivos concluída!", fechaMensagem());
		assertEquals("B.java - \"UPDATE tab SET\" - sem owner.", texto(t));
		assertTrue(botao(t, "Reload").isEnabled());
	}

	@Test
	public void reloadMostraOArquivoAlterado() throws Exception {
		final T t = abre();
		clica(t, "Selecionar Arquivo");
		escolhe(this.sql);
		fechaMensagem();
		Files.write(this.sql.toPath(), "INSERT INTO tab VALUES (1);\n/\n".getBytes());
		clica(t, "Reload");
		assertEquals("Validação dos arquivos concluída!", fechaMensagem());
		// trim lets the report end in whitespace; the text must show the rewritten INSERT, which
		// proves Reload read the file again.
		assertEquals("a.sql - \"INSERT INTO tab \" - sem owner.", texto(t).trim());
	}

	@Test
	public void limparEsvaziaEDesabilitaReload() throws Exception {
		final T t = abre();
		clica(t, "Selecionar Arquivo");
		escolhe(this.java);
		fechaMensagem();
		clica(t, "Limpar");
		assertEquals("", texto(t));
		// Like texto, the enabled check goes through naEdt, so it is queued after the Limpar click
		// and sees its result.
		assertFalse(naEdt(() -> botao(t, "Reload").isEnabled()));
	}

	private static T abre() throws Exception {
		T.main(new String[0]);
		return janela();
	}

	/** The T window that is showing. */
	private static T janela() throws Exception {
		// The cast holds because the search returns only instances of T.
		return (T) espera(() -> {
			for (final Window w : Window.getWindows())
				if (w instanceof T && w.isShowing())
					return w;
			return null;
		});
	}

	private static void clica(final T t, final String texto) {
		// The click is queued and not awaited: a button that opens a modal dialog would not return
		// from doClick until the dialog closed, and the test must stay free to answer it.
		SwingUtilities.invokeLater(() -> botao(t, texto).doClick());
	}

	/** Approves the file in the chooser that the click opened. */
	private static void escolhe(final File arquivo) throws Exception {
		final Window dialogo = dialogo(JFileChooser.class);
		naEdt(() -> {
			final JFileChooser fc = procura(dialogo, JFileChooser.class);
			// setSelectedFile followed by approveSelection acts as if the user picked the file and
			// pressed the approve button, which closes the chooser.
			fc.setSelectedFile(arquivo);
			fc.approveSelection();
			return null;
		});
	}

	/** Clicks OK in the message dialog that shows and returns its message. */
	private static String fechaMensagem() throws Exception {
		final Window dialogo = dialogo(JOptionPane.class);
		return naEdt(() -> {
			// The message is read before the click, because the click closes the dialog;
			// String.valueOf also turns a non-String message into text.
			final String mensagem = String.valueOf(procura(dialogo, JOptionPane.class).getMessage());
			// Takes the first button in depth-first order; a plain message dialog has only its OK
			// button.
			procura(dialogo, AbstractButton.class).doClick();
			return mensagem;
		});
	}

	private static String texto(final T t) throws Exception {
		return naEdt(() -> procura(t, JTextArea.class).getText());
	}

	private static AbstractButton botao(final Container c, final String texto) {
		return procura(c, AbstractButton.class, b -> texto.equals(b.getText()));
	}

	/**
	 * Returns the first showing window that holds a component of the given class, waiting up to
	 * about 10 seconds for one.
	 */
	private static Window dialogo(final Class<?> conteudo) throws Exception {
		return espera(() -> {
			for (final Window w : Window.getWindows())
				if (w.isShowing() && procura(w, conteudo) != null)
					return w;
			return null;
		});
	}

	private static <C> C procura(final Container c, final Class<C> tipo) {
		return procura(c, tipo, x -> true);
	}

	/**
	 * Searches depth-first, pre-order: a matching component is returned before its children are
	 * searched, and null means nothing under c matched.
	 */
	private static <C> C procura(final Container c, final Class<C> tipo, final Predicate<C> filtro) {
		for (final Component filho : c.getComponents()) {
			if (tipo.isInstance(filho) && filtro.test(tipo.cast(filho)))
				return tipo.cast(filho);
			final C achado = filho instanceof Container ? procura((Container) filho, tipo, filtro) : null;
			if (achado != null)
				return achado;
		}
		return null;
	}

	private static <V> V espera(final Callable<V> busca) throws Exception {
		// Makes up to 200 tries 50 ms apart (about 10 seconds), each run on the EDT so windows and
		// components are read there; the first non-null result wins.
		for (int i = 0; i < 200; i++) {
			final V achado = naEdt(busca);
			if (achado != null)
				return achado;
			Thread.sleep(50);
		}
		throw new AssertionError("não apareceu");
	}

	private static <V> V naEdt(final Callable<V> tarefa) throws Exception {
		final FutureTask<V> f = new FutureTask<>(tarefa);
		// invokeLater queues the task behind any earlier clicks. get waits at most 10 seconds and
		// throws TimeoutException if the EDT stays busy longer. An exception from the task comes
		// back wrapped in ExecutionException.
		SwingUtilities.invokeLater(f);
		return f.get(10, TimeUnit.SECONDS);
	}
}
