/*
 * Reads a configuration file by running the ParserConfig parser's CompilationUnit rule over it,
 * handing it the caller's variable map. All work happens in the constructor. A missing file, a
 * read failure or a parse error prints a message and ends the whole process with exit status 1, so
 * callers never receive an exception.
 */
package esa.esoc.hso.osa.apsi.application.configparsers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class CompileConfig 
{

	FileInputStream File = null;
	ParserConfig parser = null;
	Map<String, String> VariableValues = null;
    
    public CompileConfig(String fName, Map <String, String> variableValues )
    {
    	VariableValues = variableValues;
    	try { 
			File = new FileInputStream(fName); //Create input stream to read input from file
			parser = new ParserConfig(File); //Create parser for the input stream
			// The caller's map is passed by reference, so whatever the parser records in it is
			// visible to the caller once the constructor returns.
			parser.CompilationUnit(VariableValues); // Request the parser to find the model
			File.close(); //Close the stream
    	}
    	catch(FileNotFoundException e)
    	{
    		System.out.println ("ERROR: Configuration File " + fName + " not found.");
    		System.exit(1); //Trigger the exit mechanism of the application
    	}
    	catch(IOException e)
    	{
    		System.out.println ("Unknown error accessing configuration file: " + e.getMessage());
    		System.exit(1); //Trigger the exit mechanism of the application
    	}
    	catch(ParseException e)
    	{
    		System.out.println ("Parsing error working on configuration file: " + e.getMessage());
    		System.exit(1); //Trigger the exit mechanism of the application
    	}
    	
     }
    
}
