package unnamed;

/**
 * A parsed arithmetic expression, as built by ExpressionParser.
 */
public abstract class Expression {

	/**
	 * Works out the value. Division by zero throws an ArithmeticException.
	 */
	public abstract double evaluate();

	/** A number as written. */
	static class Number extends Expression {
		private final double value;

		Number(double value) {
			this.value = value;
		}

		@Override
		public double evaluate() {
			return value;
		}
	}

	/** A sign in front of an operand. */
	static class Negation extends Expression {
		private final Expression operand;

		Negation(Expression operand) {
			this.operand = operand;
		}

		@Override
		public double evaluate() {
			// Negating a zero operand gives -0.0.
			return -operand.evaluate();
		}
	}

	/** Two operands joined by +, -, * or /. */
	static class Binary extends Expression {
		private final char operator;
		private final Expression left;
		private final Expression right;

		Binary(char operator, Expression left, Expression right) {
			this.operator = operator;
			this.left = left;
			this.right = right;
		}

		@Override
		public double evaluate() {
			// The left side is evaluated before the right, so an error on the left is the one
			// thrown.
			double a = left.evaluate();
			double b = right.evaluate();
			switch (operator) {
			case '+':
				return a + b;
			case '-':
				return a - b;
			case '*':
				return a * b;
			// From ExpressionParser only '/' reaches here, but any operator other than +, - and *
			// would divide too.
			default:
				// Without this check, double division would give Infinity or NaN instead of
				// failing. Both 0.0 and -0.0 match.
				if (b == 0)
					throw new ArithmeticException("Division by zero");
				return a / b;
			}
		}
	}
}
