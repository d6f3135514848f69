/*
 * Writes small settings texts and checks either the NAME = VALUE pairs that the parsers put into
 * the map or the error they raise.
 */
package esa.esoc.hso.osa.apsi.application.configparsers;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings files read through CompileConfig and the ParserConfig grammar.
 */
public class CompileConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void settingsFileWithCommentsFillsTheMap() throws Exception {
		File file = folder.newFile("settings.cfg");
		// Covers whole-line and end-of-line comments, a leading tab, no spaces around =, a
		// commented-out SOLVER, and a last line without a newline.
		String text = "// planner settings\n"
				+ "HORIZON = -12.5; // end of line comment\n"
				+ "\tSOLVER=PSTScheduler;\n"
				+ "// SOLVER = Other;\n"
				+ "DOMAIN = OPS_SAT2;";
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

		Map<String, String> values = new HashMap<String, String>();
		new CompileConfig(file.getPath(), values);

		// Three entries, with SOLVER still PSTScheduler, show that the commented line was skipped.
		// -12.5 is kept as text.
		assertEquals(3, values.size());
		assertEquals("-12.5", values.get("HORIZON"));
		assertEquals("PSTScheduler", values.get("SOLVER"));
		assertEquals("OPS_SAT2", values.get("DOMAIN"));
	}

	@Test(expected = ParseException.class)
	public void settingWithoutSemicolonIsAParseError() throws Exception {
		// The first setting lacks its semicolon. The parser reads a stream directly, with no file.
		String text = "HORIZON = 100\nSOLVER = PSTScheduler;\n";
		ParserConfig parser = new ParserConfig(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		parser.CompilationUnit(new HashMap<String, String>());
	}
}
