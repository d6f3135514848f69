package esa.esoc.hso.osa.apsi.application.configparsers;

/**
 * Token literal values and constants.
 */
public interface ParserConfigConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 5;
  /** RegularExpression Id. */
  int ID = 6;
  /** RegularExpression Id. */
  int NUMBER = 7;
  /** RegularExpression Id. */
  int IDNUM = 8;
  /** RegularExpression Id. */
  int PLUS = 9;
  /** RegularExpression Id. */
  int MINUS = 10;
  /** RegularExpression Id. */
  int DOT = 11;
  /** RegularExpression Id. */
  int DIGIT = 12;
  /** RegularExpression Id. */
  int CAPITALLETTER = 13;
  /** RegularExpression Id. */
  int LETTER = 14;
  /** RegularExpression Id. */
  int SEMICOLON = 15;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "<SINGLE_LINE_COMMENT>",
    "<ID>",
    "<NUMBER>",
    "<IDNUM>",
    "<PLUS>",
    "<MINUS>",
    "<DOT>",
    "<DIGIT>",
    "<CAPITALLETTER>",
    "<LETTER>",
    "\";\"",
    "\"=\"",
  };

}
