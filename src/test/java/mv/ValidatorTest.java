/*
 * Runs Validator over files written to a temporary folder and compares its report, which has one
 * line per finding in the form name - "excerpt" - message. valida checks a single file by its
 * path. regrasConformeOTipoDoArquivo passes the folder instead, so the files under it are checked.
 * regrasAvulsas calls the line checks directly and writes no files.
 */
package mv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Validator's report, as the window asks for it through new Validator(path).main(). */
public class ValidatorTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private File escreve(final String nome, final String texto) throws Exception {
		final File arquivo = new File(this.pasta.getRoot(), nome);
		// Creates missing parent folders, so a name such as a/b/T.mxml can be written in one call.
		arquivo.getParentFile().mkdirs();
		Files.write(arquivo.toPath(), texto.getBytes());
		return arquivo;
	}

	private String valida(final String nome, final String texto) throws Exception {
		return new Validator(escreve(nome, texto).getPath()).main();
	}

	@Test
	public void linhasSaoUnidasPorEspaco() throws Exception {
		// Line breaks and the tab are joined into one space, so each excerpt reads "FROM tab"
		// whatever separated the two words; the WHERE that follows is not part of the excerpt.
		assertEquals("a.sql - \"FROM tab\" - sem owner.\n", valida("a.sql", "SELECT cd\nFROM tab\nWHERE x = 1;\n/\n"));
		assertEquals("b.sql - \"FROM tab\" - sem owner.\n", valida("b.sql", "SELECT cd FROM\ntab;\n/\n"));
		assertEquals("c.sql - \"FROM tab\" - sem owner.\n", valida("c.sql", "SELECT cd FROM\ttab;\n/\n"));
	}

	@Test
	public void regrasConformeOTipoDoArquivo() throws Exception {
		// The query has no owner on tab or on seq_a, and none of the three statements is followed
		// by "/".
		final String consulta = "SELECT cd FROM tab WHERE x = seq_a.nextval;\n";
		final String procedure = "CREATE OR REPLACE PROCEDURE p IS BEGIN NULL; END;\n";
		final String tabela = "CREATE TABLE tab (cd NUMBER);\n";
		escreve("a/b/T.mxml", consulta);
		escreve("a/B.java", consulta + procedure + tabela);
		escreve("a/b/c.sql", consulta + procedure + tabela);
		escreve("d.txt", consulta + procedure + tabela);
		// The lines are sorted, so the comparison does not depend on the order in which files are
		// visited.
		final String[] relatorio = new Validator(this.pasta.getRoot().getPath()).main().split("\n");
		Arrays.sort(relatorio);
		// Expected findings by type: T.mxml gives nothing for the query and B.java gets only the
		// two owner findings. c.sql also gets the table, GRANT, SYNONYM and closing "/" findings,
		// and d.txt is not reported.
		assertArrayEquals(new String[] { "B.java - \"FROM tab\" - sem owner.",
				"B.java - \"seq_a.nextval\" - sem owner.",
				"c.sql - \"CREATE TABLE tab\" - sem owner.",
				"c.sql - \"FROM tab\" - sem owner.",
				"c.sql - Não existe GRANT para o usuário MV2000 no script.",
				"c.sql - Não existe criação de SYNONYM no script.",
				"c.sql - Script não foi finalizado com \"/\"." }, relatorio);
	}

	@Test
	public void comentariosNaoSaoVerificados() throws Exception {
		assertEquals("", valida("a.sql", "-- SELECT cd FROM tab\n/* DELETE FROM tab\nWHERE x = 1; */\n/\n"));
	}

	@Test
	public void grantESynonymSoParaProcedureFunctionOuPackage() throws Exception {
		// A table alone needs no GRANT or SYNONYM, and with dbamv as owner there is no owner
		// finding either.
		assertEquals("", valida("a.sql", "CREATE TABLE dbamv.tab (cd NUMBER);\n/\n"));
		// A function with a GRANT to mv2000 in lower case and a public synonym gives an empty
		// report, so the GRANT check accepts that case.
		assertEquals("", valida("b.sql", "CREATE OR REPLACE FUNCTION dbamv.f RETURN NUMBER IS BEGIN RETURN 1; END;\n/\n"
				+ "GRANT EXECUTE ON dbamv.f TO mv2000;\nCREATE OR REPLACE PUBLIC SYNONYM f FOR dbamv.f;\n/\n"));
	}

	@Test
	public void countCitaOTextoQueComecaNoCount() throws Exception {
		// The excerpt runs from COUNT to the table name and drops the SELECT before it; the
		// message keeps a space before the newline.
		assertEquals("a.sql - \"COUNT(*) INTO n FROM dbamv.tab\" - Subistitua o \"*\" por 1. \n",
				valida("a.sql", "SELECT COUNT(*) INTO n FROM dbamv.tab WHERE x = 1;\n/\n"));
	}

	@Test
	public void regrasAvulsas() {
		// Each pair below gives one line the method returns true for and one it returns false for.
		// For example, validaDataCommand and validaSequenceOwner are true for a name without the
		// dbamv owner and false with it, and verificaEncode is true for UTF-8 and false for
		// WINDOWS-1252.
		final Validator v = new Validator("");
		assertTrue(v.compDataToChar("WHERE to_char(dt_a, 'dd/mm/yyyy') = to_char(sysdate, 'dd/mm/yyyy')"));
		assertFalse(v.compDataToChar("WHERE dt_a = trunc(sysdate)"));
		assertTrue(v.padraoTraducao("return toStr(\"Texto sem traducao\");"));
		assertFalse(v.padraoTraducao("return toStr(CHAVE_TEXTO);"));
		assertTrue(v.stringDesnecessaria("String s = \"ab\" + \"cd\";"));
		assertFalse(v.stringDesnecessaria("String s = \"ab\" + cd;"));
		assertTrue(v.sysout("System.out.println(x);"));
		assertFalse(v.sysout("log.info(x);"));
		assertTrue(v.isWindow("<mv:WindowModule id=\"w\">"));
		assertFalse(v.isWindow("<mv:ContentCanvas id=\"c\">"));
		assertTrue(v.isCanvas("<mv:ContentCanvas id=\"c\">"));
		assertFalse(v.isCanvas("<mv:WindowModule id=\"w\">"));
		// validaContent needs both minWidth and minHeight to return true, and validaContentCanvas
		// needs both width and height.
		assertTrue(v.validaContent("<mv:Content minWidth=\"790\" minHeight=\"550\">"));
		assertFalse(v.validaContent("<mv:Content minWidth=\"790\">"));
		assertTrue(v.validaContentCanvas("<mv:ContentCanvas width=\"100%\" height=\"100%\">"));
		assertFalse(v.validaContentCanvas("<mv:ContentCanvas width=\"100%\">"));
		assertTrue(v.validaDataCommand("createDataCommand(\"pkg.proc\", DbManager.getDataBaseFactory())"));
		assertFalse(v.validaDataCommand("createDataCommand(\"dbamv.pkg.proc\", DbManager.getDataBaseFactory())"));
		assertTrue(v.verificaEncode("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertFalse(v.verificaEncode("<?xml version=\"1.0\" encoding=\"WINDOWS-1252\"?>"));
		assertTrue(v.validaGetLibrary("getSupportCodeManager().getLibrary(\"lib\")"));
		assertFalse(v.validaGetLibrary("getSupportCodeManager().getLibraries()"));
		assertTrue(v.validaSequenceOwner("x = seq_a.nextval"));
		assertFalse(v.validaSequenceOwner("x = dbamv.seq_a.nextval"));
	}
}
