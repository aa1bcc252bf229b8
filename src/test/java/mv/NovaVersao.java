package mv;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Published as MyCode.jar by MainTest: when Main starts it, it leaves the file "iniciado" beside its jar. */
public class NovaVersao {

	public static void main(final String[] args) throws Exception {
		// The code source is the jar itself, so the marker lands in the jar's folder.
		Files.write(Paths.get(NovaVersao.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.resolveSibling("iniciado"), new byte[0]);
	}
}
