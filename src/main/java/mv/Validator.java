package mv;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

    /**
     * The lookahead rejects a FROM followed by dbamv., sys. or dbasgu. The name class [a-z_]+ has
     * no dot, so "from tab" matches, while "from dbamv.tab" does not match at that position.
     */
    private static final Pattern PATTERN_FROM_SEM_OWNER = Pattern.compile(".*(from\\s+(?!dbamv\\.|sys\\.|dbasgu\\.)[a-z_]+).*", Pattern.CASE_INSENSITIVE);
    /**
     * The _I, _MAIOR and _MENOR patterns differ only in the operator (=, >, <) placed between the
     * TO_CHAR call and the right-hand side.
     */
    private static final Pattern PATTERN_COMP_DATE_I = Pattern.compile(".*to_char\\s*\\(\\s*[a-z]*\\.*[a-z_]*\\s*,\\s*'[a-z\\/]*'\\s*\\)\\s*=\\s*[to_char]*\\s*\\(*\\s*:*[a-z_]*,*'*[a-z]*'*\\s*\\)*.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_COMP_DATE_MAIOR = Pattern.compile(".*to_char\\s*\\(\\s*[a-z]*\\.*[a-z_]*\\s*,\\s*'[a-z\\/]*'\\s*\\)\\s*>\\s*[to_char]*\\s*\\(*\\s*:*[a-z_]*,*'*[a-z]*'*\\s*\\)*.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_COMP_DATE_MENOR = Pattern.compile(".*to_char\\s*\\(\\s*[a-z]*\\.*[a-z_]*\\s*,\\s*'[a-z\\/]*'\\s*\\)\\s*<\\s*[to_char]*\\s*\\(*\\s*:*[a-z_]*,*'*[a-z]*'*\\s*\\)*.*", Pattern.CASE_INSENSITIVE);
    /**
     * Any "and" followed by "to_char" anywhere in the text matches. In compDataToChar this is
     * tested first, so the three operator patterns decide only when it fails.
     */
    private static final Pattern PATTERN_COMP_DATE = Pattern.compile(".*and\\s*to_char.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_GRANT_MV2000 = Pattern.compile(".*GRANT EXECUTE ON [a-z]*\\.*[a-z0-9_]+ TO mv2000.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_CONCAT_STRING = Pattern.compile(".*\\\"\\s*[a-zA-Z0-9\\.\\s,_]+\\s*\\\"\\s*\\+\\s*\\\"\\s*[a-zA-Z0-9\\.\\s,_]+\\s*\\\".*", Pattern.CASE_INSENSITIVE);
    /**
     * Unlike the other patterns, TRADUCAO1 to 5 and 7 are case-sensitive, so method names must
     * match in exact case.
     */
    private static final Pattern PATTERN_TRADUCAO1 = Pattern.compile(".*(return\\s*toStr\\(*\\\"[a-zA-Z0-9\\s\\.,]{3,}\\\"\\)*).*");
    private static final Pattern PATTERN_TRADUCAO2 = Pattern.compile(".*(msgAlert\\s*\\(*\\\".+\\\",\\\".+\\\",\\.*\\)*).*");
    private static final Pattern PATTERN_TRADUCAO3 = Pattern.compile(".*\\s*(getTask\\(\\)\\.getModal\\(\\)\\.getPkgImprime\\(\\)\\.abrir\\(\\s*\".*\"\\s*,).*");
    private static final Pattern PATTERN_TRADUCAO4 = Pattern.compile(".*\\.(msgAlert\\s*\\(\\s*toStr\\(\\s*\".*\"\\s*\\)).*");
    private static final Pattern PATTERN_TRADUCAO5 = Pattern.compile(".*(get[a-zA-Z]*\\.set[a-zA-Z]*\\(\"[a-zA-Z,\\.-]{2,}\"\\);).*"); //CASO O TOSTR SEJA ESQUECIDO
    private static final Pattern PATTERN_TRADUCAO6 = Pattern.compile(".*(setItemPromptText\\(\\\"[a-z\\._]+\\\"\\s*\\,\\s*\\\"[a-z\\s*\\.]+\\\"\\s*\\)).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_TRADUCAO7 = Pattern.compile(".*(get[a-zA-Z]*\\(\\)\\.set[a-zA-Z]*\\(toStr\\(\\\"[a-zA-Z,\\.-]{2,}\\\").*"); //CASO SEJA FEITO EM DOIS MÉTODOS GET.SET
    private static final Pattern PATTERN_SYSOUT = Pattern.compile(".*System\\.out\\.print.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_COUNT = Pattern.compile(".*(COUNT\\(\\*\\)).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_VERIFICA_OBJETO = Pattern.compile(".*create\\s*(or replace)?\\s*(procedure|function|package).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_E_WINDOW = Pattern.compile(".*<mv:WindowModule.*", Pattern.CASE_INSENSITIVE);
    /**
     * Both alternatives sit twice, so a <mv:Content tag needs two such attributes (either one
     * twice, or both) after it to match.
     */
    private static final Pattern PATTERN_VALIDA_CONTENT = Pattern.compile(".*<mv:Content.*(minWidth=\"790\"|minHeight=\"550\").*(minWidth=\"790\"|minHeight=\"550\").*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_E_CANVAS = Pattern.compile(".*<mv:ContentCanvas.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_UPDATE = Pattern.compile(".*(update\\s*[a-z_]*\\s*set).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_DELETE = Pattern.compile(".*(delete\\s+from\\s+[a-z_]*\\s+).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_INSERT = Pattern.compile(".*(insert\\s*into\\s*[a-z_]+\\s+).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_DATA_COMMAND = Pattern.compile(".*(createDataCommand\\(\\\"[a-z_]+\\.[a-z_]+\\\"\\,\\s*DbManager\\.getDataBaseFactory\\(\\)\\)).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_LIBRARY = Pattern.compile(".*getSupportCodeManager\\(\\)\\.getLibrary\\(\\\"[a-z_]*\\\"\\).*", Pattern.CASE_INSENSITIVE);
    /**
     * The sequence name must follow whitespace and contain no dot. "x seq_a.nextval" matches, but
     * "dbamv.seq_a.nextval" does not, because "dbamv" is followed by ".seq_a" rather than
     * ".nextval".
     */
    private static final Pattern PATTERN_SEQUENCE = Pattern.compile(".*\\s([a-z_]+\\.nextval).*", Pattern.CASE_INSENSITIVE);
    /**
     * A preceding comma, "=" or whitespace is required, so "dbamv.PKG_MV2000.x" does not match:
     * there the package name follows a dot.
     */
    private static final Pattern PATTERN_PKG_MV2000 = Pattern.compile(".*[,=\\s](PKG_MV2000\\.[a-z_]+).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_SELECT_A = Pattern.compile(".*(select\\s*\\*\\s*from).*", Pattern.CASE_INSENSITIVE);
    /**
     * The table name must be followed by whitespace and contain no dot, so "CREATE TABLE dbamv.t"
     * does not match while "CREATE TABLE t (" does.
     */
    private static final Pattern PATTERN_CREATE_TABLE = Pattern.compile(".*(CREATE\\s+TABLE\\s+[a-z_]+)\\s+.*", Pattern.CASE_INSENSITIVE);
    /**
     * Single \s separators mean each keyword must be separated by exactly one whitespace
     * character. The target must be qualified with dbamv.
     */
    private static final Pattern PATTERN_SYNONYM = Pattern.compile(".*CREATE\\sOR\\sREPLACE\\sPUBLIC\\sSYNONYM\\s[a-z0-9_]*\\sFOR\\sdbamv\\.[a-z0-9_]*.*", Pattern.CASE_INSENSITIVE);

    /**
     * Holds the text of the file being read; leArquivo fills it, flattens it, and empties it after
     * a successful read.
     */
    StringBuilder txtArq;
    /**
     * Accumulates the reports of every file visited through listar on this instance, and is never
     * cleared.
     */
    StringBuilder retorno = new StringBuilder();

    StringBuilder retornoErroTraducao = new StringBuilder();
    /*REUSO DE STINGBUILDER PARA RETORNOS DE STRING*/
    StringBuilder retornoPATTERN_SEQUENCE_OWNER = new StringBuilder();
    StringBuilder retornoPATTERN_SEQUENCE = new StringBuilder();
    StringBuilder retornoPATTERN_DATA_COMMAND = new StringBuilder();
    StringBuilder retornoPATTERN_FROM_SEM_OWNER = new StringBuilder();
    StringBuilder retornoPATTERN_UPDATE = new StringBuilder();
    StringBuilder retornoPATTERN_DELETE = new StringBuilder();
    StringBuilder retornoPATTERN_INSERT = new StringBuilder();
    StringBuilder retornoPATTERN_SELECT_A = new StringBuilder();
    StringBuilder retornoPATTERN_PKG_MV2000 = new StringBuilder();
    StringBuilder retornoPATTERN_COUNT = new StringBuilder();
    StringBuilder retornoPATTERN_CREATE_TABLE = new StringBuilder();

    /**
     * Static, so every Validator shares it and the most recently constructed instance sets the
     * path for all of them.
     */
    private static String caminhoPastaRelatorio;

    /**
     * Construtor da classe
     *
     * @param path String
     */
    public Validator(String path) {
        caminhoPastaRelatorio = path;
        txtArq = new StringBuilder();
    }

    /**
     * Retorna o retorno da verificação dos arquivos.
     *
     * @return String
     */
    public String main() {
        // The path may name one file or a directory, which is then walked recursively.
        File file = new File(caminhoPastaRelatorio);
        return listar(file);
    }

    /**
     * Retorna true se houver concatenação de string ou false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean stringDesnecessaria(String s) {
        // Matches two adjacent string literals joined by "+", for example "ab" + "cd".
        Matcher matcher = PATTERN_CONCAT_STRING.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver um FROM sem OWNER ou false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean fromSemOwner(String s) {
        Matcher matcher = PATTERN_FROM_SEM_OWNER.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_FROM_SEM_OWNER.append(matcher.group(1));
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver um SELECT * ou false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean selectA(String s) {
        Matcher matcher = PATTERN_SELECT_A.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_SELECT_A.append(matcher.group(1));
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver UPDATE sem OWNER ou false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean updateSemOwner(String s) {
        Matcher matcher = PATTERN_UPDATE.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_UPDATE.append(matcher.group(1));
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver DELETE sem OWNER ou false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean deleteSemOwner(String s) {
        Matcher matcher = PATTERN_DELETE.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_DELETE.append(matcher.group(1));
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver um INSERT sem OWNER ou false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean insertSemOwner(String s) {
        Matcher matcher = PATTERN_INSERT.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_INSERT.append(matcher.group(1));
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver o GRANT para usuario mv2000.
     *
     * @param s String
     * @return boolean
     */
    public boolean grantMv2000(String s) {
        Matcher matcher = PATTERN_GRANT_MV2000.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver o SYNONYM.
     *
     * @param s String
     * @return boolean
     */
    public boolean synonym(String s) {
        Matcher matcher = PATTERN_SYNONYM.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver uma compração de data com um TO_CHAR ou false se
     * não houver não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean compDataToChar(String s) {
        // Returns on the first pattern that matches; the order affects only speed, not the result.
        Matcher matcher = PATTERN_COMP_DATE.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        matcher = PATTERN_COMP_DATE_I.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        matcher = PATTERN_COMP_DATE_MAIOR.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        matcher = PATTERN_COMP_DATE_MENOR.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Only the first matching TRADUCAO pattern is recorded per call. Its captured text is appended
     * to retornoErroTraducao, which is never cleared here.
     */
    public boolean padraoTraducao(String s) {
        Matcher matcher = PATTERN_TRADUCAO1.matcher(s);
        if (matcher.matches()) {
            retornoErroTraducao.append(" - ")
                    .append(matcher.group(1))
                    .append(" - Possível erro no padrão de tradução.");
            return true;
        }
        matcher = PATTERN_TRADUCAO2.matcher(s);
        if (matcher.matches()) {
            retornoErroTraducao.append(" - ")
                    .append(matcher.group(1))
                    .append(" - Possível erro no padrão de tradução.");
            return true;
        }
        matcher = PATTERN_TRADUCAO3.matcher(s);
        if (matcher.matches()) {
            retornoErroTraducao.append(" - ")
                    .append(matcher.group(1))
                    .append(" - Possível erro no padrão de tradução.");
            return true;
        }
        matcher = PATTERN_TRADUCAO4.matcher(s);
        if (matcher.matches()) {
            retornoErroTraducao.append(" - ")
                    .append(matcher.group(1))
                    .append(" - Possível erro no padrão de tradução.");
            return true;
        }
        matcher = PATTERN_TRADUCAO5.matcher(s);
        if (matcher.matches()) {
            retornoErroTraducao.append(" - ")
                    .append(matcher.group(1))
                    .append(" - Possível erro no padrão de tradução.");
            return true;
        }
        matcher = PATTERN_TRADUCAO6.matcher(s);
        if (matcher.matches()) {
            retornoErroTraducao.append(" - ")
                    .append(matcher.group(1))
                    .append(" - Possível erro no padrão de tradução.");
            return true;
        }
        matcher = PATTERN_TRADUCAO7.matcher(s);
        if (matcher.matches()) {
            retornoErroTraducao.append(" - ")
                    .append(matcher.group(1))
                    .append(" - Possível erro no padrão de tradução.");
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver o System no arquivo ou false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean sysout(String s) {
        Matcher matcher = PATTERN_SYSOUT.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver COUNT(*) ou false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean count(String s) {
        Matcher matcher = PATTERN_COUNT.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_COUNT.append(matcher.group(1));
            return true;
        }
        return false;
    }

    /**
     * Retorna true se existir a criação de procedure, package ou function ou
     * retorna false se não houver criação
     *
     * @param s String
     * @return boolean
     */
    public boolean verificaObjeto(String s) {
        Matcher matcher = PATTERN_VERIFICA_OBJETO.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se o arquivo for uma janela ou false se não for
     *
     * @param s String
     * @return boolean
     */
    public boolean isWindow(String s) {
        Matcher matcher = PATTERN_E_WINDOW.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se o arquivo for um canvas ou false se não for
     *
     * @param s String
     * @return boolean
     */
    public boolean isCanvas(String s) {
        Matcher matcher = PATTERN_E_CANVAS.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se estiver dentro do padrão as propriedades do content ou
     * false se não houver.
     *
     * @param s String
     * @return boolean
     */
    public boolean validaContent(String s) {
        Matcher matcher = PATTERN_VALIDA_CONTENT.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver um DtaCommand fora do padrão ou false se não
     * houver.
     *
     * @param findStr String.
     * @return boolean
     */
    public boolean validaDataCommand(String findStr) {
        Matcher matcher = PATTERN_DATA_COMMAND.matcher(findStr);
        if (matcher.matches()) {
            retornoPATTERN_DATA_COMMAND.append(matcher.group(1));
            return true;
        }
        return false;
    }

    /**
     * Retorna true se o encode estiver errado.
     *
     * @param s String
     * @return boolean
     */
    public boolean verificaEncode(String s) {
        // Returns true when the text contains neither "ISO-8859-1 (pt)" nor "WINDOWS-1252".
        if (!(s.contains("ISO-8859-1 (pt)") || s.contains("WINDOWS-1252"))) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se o código foi escrito de forma imcompatível.
     *
     * @param String s
     * @return boolean
     */
    public boolean validaGetLibrary(String s) {
        Matcher matcher = PATTERN_LIBRARY.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver sequencia na forma errada
     *
     * @param String s
     * @return
     */
    public boolean validaSequenceOwner(String s) {
        // Uses the same pattern as validaSequenceSelectOwner but writes to a different buffer.
        Matcher matcher = PATTERN_SEQUENCE.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_SEQUENCE_OWNER.append(matcher.group(1));
            return true;
        }
        return false;
    }

    /**
     * Retorna true se houver sequencia sem owner
     *
     * @param String s
     * @return
     */
    public boolean validaSequenceSelectOwner(String s) {
        Matcher matcher = PATTERN_SEQUENCE.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_SEQUENCE.append(matcher.group(1));
            return true;
        }
        return false;
    }
    
    public boolean validaContentCanvas(String s) {
        // Both width="100%" and height="100%" must appear somewhere in the text, not necessarily
        // in the same tag.
        if (s.contains("width=\"100%\"") && s.contains("height=\"100%\"")) {
            return true;
        }
        return false;
    }
    
    public boolean validaScriptBarraFim(String s) {     
        // Trailing whitespace is ignored. An empty or blank text returns true, because it does not
        // end with "/".
        if(s.trim().endsWith("/")){            
            return false;
        }
        return true;
    }
    
    /**
     * Retorna true se tiver metodo le-empresa de forma desnecessaria
     *
     * @param String s
     * @return
     */
    public boolean validaLeEmpresa(String s) {
        Matcher matcher = PATTERN_PKG_MV2000.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_PKG_MV2000.append(matcher.group(1));
            return true;
        }
        return false;
    }
    
    /**
     * Retorna true se a create table nao tiver owner
     *
     * @param String s
     * @return
     */
    public boolean validaCreateTable(String s) {
        Matcher matcher = PATTERN_CREATE_TABLE.matcher(s);
        if (matcher.matches()) {
            retornoPATTERN_CREATE_TABLE.append(matcher.group(1));
            return true;
        }
        return false;
    }   
           
    /**
     * Método que valida o arquivo que recebeu e retorna as mensagens das
     * inconsistências encontradas.
     *
     * @param path String
     * @return String
     */
    public String leArquivo(String path) {
        // Each call builds its own report, which shadows the field of the same name; listar
        // appends the result to that field.
        StringBuilder retorno = new StringBuilder();
        File arquivo;
        BufferedReader br;
        arquivo = new File(path);
        String linha;
        // Only .java, .sql, .mxml and .jrxml files are read; any other path yields an empty
        // string.
        if (path.toLowerCase().endsWith(".java") || path.toLowerCase().endsWith(".sql")
                || path.toLowerCase().endsWith(".mxml") || path.toLowerCase().endsWith(".jrxml")) {
            try {
                br = new BufferedReader(new FileReader(path));
                // Each line is stored with a trailing newline so the "--" removal below stops at
                // the end of its own line.
                while (br.ready()) {
                    linha = br.readLine();
                    txtArq.append(linha.concat("\n"));
                }
                /*REMOÇÃO DE COMENTÁRIOS*/
                txtArq = new StringBuilder(txtArq.toString().replaceAll("--.*", ""));
                // Lines are joined by a space, so every pattern below sees the whole file as a
                // single line.
                txtArq = new StringBuilder(txtArq.toString().replace("\n", " "));
                txtArq = new StringBuilder(txtArq.toString().replace("\r", ""));
                txtArq = new StringBuilder(txtArq.toString().replace("\t", " "));
                // Block comments are removed only after joining, because the non-greedy match must
                // reach across what were separate lines.
                txtArq = new StringBuilder(txtArq.toString().replaceAll("\\/\\*([\\S\\s]+?)\\*\\/", ""));
                
                // Every check below runs matches() against the whole flattened text. The greedy
                // leading ".*" backtracks from the end, so group(1) holds the last occurrence in
                // the file, not the first.
                if (!arquivo.getName().toLowerCase().endsWith(".mxml") && validaLeEmpresa(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - \"")
                            .append(retornoPATTERN_PKG_MV2000.toString().replaceAll("\\s+", " "))
                            .append("\" - sem owner.\n");
                    // The capture buffer is replaced after it is reported, so the next file does
                    // not repeat this file's text.
                    retornoPATTERN_PKG_MV2000 = new StringBuilder();
                }
                
                if (!arquivo.getName().toLowerCase().endsWith(".mxml") && fromSemOwner(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - \"")
                            .append(retornoPATTERN_FROM_SEM_OWNER.toString().replaceAll("\\s+", " "))
                            .append("\" - sem owner.\n");
                    retornoPATTERN_FROM_SEM_OWNER = new StringBuilder();
                }
                
                if (!arquivo.getName().toLowerCase().endsWith(".mxml") && selectA(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - \"")
                            .append(retornoPATTERN_SELECT_A.toString().replaceAll("\\s+", " "))
                            .append("\" - botar o nome das colunas.\n");
                    retornoPATTERN_SELECT_A = new StringBuilder();
                }
                
                // Sequence usage is only reported for .java files. validaSequenceOwner, which uses
                // the same pattern, is not called here.
                if (arquivo.getName().toLowerCase().endsWith(".java") && validaSequenceSelectOwner(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - \"")
                            .append(retornoPATTERN_SEQUENCE.toString().replaceAll("\\s+", " "))
                            .append("\" - sem owner.\n");
                    retornoPATTERN_SEQUENCE = new StringBuilder();                   
                }
                
                if (!arquivo.getName().toLowerCase().endsWith(".mxml") && updateSemOwner(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - \"")
                            .append(retornoPATTERN_UPDATE.toString().replaceAll("\\s+", " "))
                            .append("\" - sem owner.\n");
                    retornoPATTERN_UPDATE = new StringBuilder();      
                    
                }
                
                if (!arquivo.getName().toLowerCase().endsWith(".mxml") && deleteSemOwner(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - \"")
                            .append(retornoPATTERN_DELETE.toString().replaceAll("\\s+", " "))
                            .append("\" - sem owner.\n");

                    retornoPATTERN_DELETE = new StringBuilder();
                }
                
                if (!arquivo.getName().toLowerCase().endsWith(".mxml") && insertSemOwner(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - \"")
                            .append(retornoPATTERN_INSERT.toString().replaceAll("\\s+", " "))
                            .append("\" - sem owner.\n");

                    retornoPATTERN_INSERT = new StringBuilder();
                }
                
                if (arquivo.getName().toLowerCase().endsWith(".sql") && validaCreateTable(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - \"")
                            .append(retornoPATTERN_CREATE_TABLE.toString().replaceAll("\\s+", " "))
                            .append("\" - sem owner.\n");

                    retornoPATTERN_CREATE_TABLE = new StringBuilder();
                }                
                
                // GRANT and SYNONYM are only required when the script creates a procedure,
                // function or package. Table scripts without one are not checked for them.
                if (arquivo.getName().toLowerCase().endsWith(".sql") && verificaObjeto(txtArq.toString())) {
                    if (!grantMv2000(txtArq.toString())) {
                        retorno.append(arquivo.getName())
                                .append(" - Não existe GRANT para o usuário MV2000 no script.\n");
                    }
                    
                }
                
                if (arquivo.getName().toLowerCase().endsWith(".sql") && verificaObjeto(txtArq.toString())) {
                    if (!synonym(txtArq.toString())) {
                        retorno.append(arquivo.getName())
                                .append(" - Não existe criação de SYNONYM no script.\n");
                    }
                    
                }
                
                // validaScriptBarraFim returns true when the trimmed text does not end with "/",
                // so true here means the terminator is absent.
                if (arquivo.getName().toLowerCase().endsWith(".sql") && validaScriptBarraFim(txtArq.toString())) {
                    retorno.append(arquivo.getName())
                            .append(" - Script não foi finalizado com \"/\".\n");
                }

                // The quoted excerpt starts at the first "COUNT(*)" text and runs for at most 30
                // characters, clipped to the text length. For example, a match at index 100 in a
                // 115-character text gives substring(100, 115).
                if (!arquivo.getName().toLowerCase().endsWith(".mxml") && count(txtArq.toString())) {
                    retorno.append(arquivo.getName()).append(" - \"")
                            .append(txtArq.toString().
                                    substring(txtArq.indexOf(retornoPATTERN_COUNT.toString()),
                                            Math.min(txtArq.indexOf(retornoPATTERN_COUNT.toString()) + 30, txtArq.length())).replaceAll("\\s+", " "))
                            .append("\" - Subistitua o \"*\" por 1. \n");
                    retornoPATTERN_COUNT = new StringBuilder();
                }                
                br.close();
                // The buffer is emptied so the next file starts from nothing; the constructor only
                // creates it once.
                txtArq = new StringBuilder();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return retorno.toString();
    }

    /**
     * Método que irá filtrar o tipo de arquivo, se for diretório ele o lista,
     * se for arquivo ou seja, não for diretório irá pegar o path deste arquivo
     * e irá chamar o método de leitura; acoplar todos os retornos dos arquivos
     * e retornar a String.
     *
     * @param file File
     * @return String
     */
    public String listar(File file) {
        if (file.isDirectory()) {
            // list() returns null when the directory cannot be read; such a directory is skipped
            // without a report.
            String[] subDirectory = file.list();
            if (subDirectory != null) {
                for (String dir : subDirectory) {
                    // The recursive result is discarded, since each call appends to the shared
                    // retorno field and returns it in full.
                    listar(new File(file + File.separator + dir));
                }
            }
        } else {
            // Anything that is not a directory goes to leArquivo, which applies the extension
            // filter.
            retorno.append(leArquivo(file.getPath()));
        }
        // Returns everything accumulated so far, including files from earlier calls on this
        // instance.
        return retorno.toString();
    } 

    /**
     * Abre o arquivo para leitura; retorna null se não for possível abri-lo.
     *
     * @param file File
     * @return BufferedInputStream
     */
    private BufferedInputStream openFile(File file) {
        FileInputStream fileStream;
        try {
            // Any failure to open, including a missing file, makes this method return null rather
            // than throw.
            fileStream = new FileInputStream(file);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return new BufferedInputStream(fileStream);
    }
}
