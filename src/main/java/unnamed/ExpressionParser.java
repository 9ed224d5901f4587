package unnamed;

/**
 * Parses the calculator's screen text: decimal numbers (also in the 1.0E10 form that
 * Double.toString gives), a leading sign, and the operators +, -, *, / with * and / taken before
 * + and -. The operator signs x, ×, ÷ and − are read as *, *, / and -. Text that does not fit
 * throws an IllegalArgumentException.
 */
public class ExpressionParser {

	private final String text;
	private int position;

	public ExpressionParser(String text) {
		// Dropping spaces here means no other method has to skip them; tabs are kept. A null text
		// parses as empty and fails with "Number expected at 0".
		this.text = text == null ? "" : text.replace(" ", "");
	}

	public Expression parse() {
		// Resetting position lets parse run again on the same instance.
		position = 0;
		Expression expression = parseSum();
		// Text left after a full expression fails, e.g. "2)" gives "Unexpected ')' at 1".
		if (position < text.length())
			throw new IllegalArgumentException("Unexpected '" + text.charAt(position) + "' at " + position);
		return expression;
	}

	private Expression parseSum() {
		Expression expression = parseProduct();
		char operator;
		// Looping instead of recursing keeps equal-rank operators left-associative: 8-3-2 is
		// (8-3)-2 = 3.
		while ((operator = peekOperator()) == '+' || operator == '-') {
			position++;
			expression = new Expression.Binary(operator, expression, parseProduct());
		}
		return expression;
	}

	private Expression parseProduct() {
		Expression expression = parseSigned();
		char operator;
		// Same left-to-right grouping, so 8/4/2 is (8/4)/2 = 1.
		while ((operator = peekOperator()) == '*' || operator == '/') {
			position++;
			expression = new Expression.Binary(operator, expression, parseSigned());
		}
		return expression;
	}

	/**
	 * Signs nest and bind tighter than * and /: "--3" is 3, "2*-3" is -6, and "-2*3" is (-2)*3.
	 */
	private Expression parseSigned() {
		char operator = peekOperator();
		if (operator == '-') {
			position++;
			return new Expression.Negation(parseSigned());
		}
		if (operator == '+') {
			position++;
			return parseSigned();
		}
		return parseNumber();
	}

	private Expression parseNumber() {
		int start = position;
		// Digits and dots are taken as one run, so "1.2.3" or "." goes whole to parseDouble and
		// fails there as a bad number.
		while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.'))
			position++;
		if (position == start)
			throw new IllegalArgumentException("Number expected at " + start);
		// The exponent is taken only when a digit follows E or its sign. Otherwise position stays
		// on the E, and "2E" fails with "Unexpected 'E' at 1".
		if (position < text.length() && (text.charAt(position) == 'E' || text.charAt(position) == 'e')) {
			int exponent = position + 1;
			if (exponent < text.length() && (text.charAt(exponent) == '-' || text.charAt(exponent) == '+'))
				exponent++;
			if (exponent < text.length() && Character.isDigit(text.charAt(exponent))) {
				position = exponent;
				while (position < text.length() && Character.isDigit(text.charAt(position)))
					position++;
			}
		}
		try {
			return new Expression.Number(Double.parseDouble(text.substring(start, position)));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Bad number '" + text.substring(start, position) + "'");
		}
	}

	/** The operator at the current position in its plain form, or 0 when there is none. */
	private char peekOperator() {
		if (position >= text.length())
			return 0;
		char c = text.charAt(position);
		switch (c) {
		case '+':
		case '-':
		case '*':
		case '/':
			return c;
		// A letter x between numbers multiplies, so "2x3" is 6.
		case 'x':
		case 'X':
		case '\u00d7':
			return '*';
		case '\u00f7':
			return '/';
		case '\u2212':
			return '-';
		default:
			return 0;
		}
	}
}
