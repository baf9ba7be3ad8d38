/*
 * Parses an arithmetic and logical expression into a tree of Node objects and evaluates it in
 * double precision. The inner Parser is a recursive-descent parser with one method per precedence
 * level, running from or (lowest) through and, cmp, add, mul, pow and unary down to primary; each
 * level builds nodes whose eval calls their children. Parsing also records variable names in the
 * outer list, and variable nodes read the values map only when evaluated. Calls must go parse,
 * then addVariable, then evaluate, because parse clears earlier values; after that, values can be
 * reassigned and evaluate run again without reparsing.
 */
package com.nordano.odin.framework.util.commform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.nordano.odin.framework.AppException;

/**
 * 表达式计算：先parse表达式，getVariables取出其中的变量名，addVariable给变量赋值，再evaluate计算。
 * <pre>
 * 支持：数字、变量（字母或下划线开头，可含字母数字下划线）、括号，
 *       + - * / %（取余） ^（乘方）、一元正负号，
 *       比较 &gt; &lt; &gt;= &lt;= = == != &lt;&gt;、逻辑 &amp;&amp; || !（真为1，假为0），
 *       函数 abs、round(x[,n])、floor、ceil、min、max、sqrt。
 * 例：parse("aae020+aae022*2") 后 getVariables() 为 [aae020, aae022]。
 * </pre>
 */
public class ExpressionEvaluate {

	private String expression;
	private Node root;
	private final List<String> variables = new ArrayList<String>();
	private final HashMap<String, Double> values = new HashMap<String, Double>();

	/**
	 * 解析表达式（语法错误时抛出AppException）
	 */
	public void parse(String expression) throws AppException {
		this.expression = expression;
		this.variables.clear();
		this.values.clear();
		try {
			// A null expression is parsed as empty text, which fails with the
			// incomplete-expression error.
			Parser p = new Parser(expression == null ? "" : expression);
			this.root = p.parseAll();
		} catch (IllegalArgumentException e) {
			throw new AppException("表达式错误：" + expression + "（" + e.getMessage() + "）", e);
		}
	}

	/**
	 * 表达式中的变量名（按首次出现的顺序，不重复）
	 */
	public List<String> getVariables() {
		return variables;
	}

	/**
	 * 给变量赋值
	 */
	public void addVariable(String name, double value) {
		values.put(name, Double.valueOf(value));
	}

	/**
	 * 计算表达式的值；有未赋值的变量时抛出AppException
	 */
	public double evaluate() throws AppException {
		if (root == null) {
			throw new AppException("表达式未解析");
		}
		try {
			// Unassigned variables and division or remainder by zero throw IllegalStateException
			// during eval and are reported here.
			return root.eval();
		} catch (IllegalStateException e) {
			throw new AppException("表达式计算出错：" + expression + "（" + e.getMessage() + "）", e);
		}
	}

	private interface Node {
		double eval();
	}

	/**
	 * Any non-zero value, including negatives and NaN, counts as true.
	 */
	private static boolean truth(double d) {
		return d != 0;
	}

	private class Parser {
		private final String s;
		private int pos;

		Parser(String s) {
			this.s = s;
		}

		Node parseAll() {
			Node n = or();
			skip();
			// Leftover text is an error: in "1 2", parsing stops after 1 and fails here.
			if (pos < s.length()) {
				throw new IllegalArgumentException("位置" + pos + "有多余内容");
			}
			return n;
		}

		private void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
		}

		private boolean eat(String t) {
			skip();
			if (s.startsWith(t, pos)) {
				pos += t.length();
				return true;
			}
			return false;
		}

		private Node or() {
			Node l = and();
			while (eat("||")) {
				final Node a = l;
				final Node b = and();
				l = new Node() {
					public double eval() {
						// Java's || short-circuits, so the right side is not evaluated when the
						// left is true, and an unassigned variable there then causes no error.
						return truth(a.eval()) || truth(b.eval()) ? 1 : 0;
					}
				};
			}
			return l;
		}

		private Node and() {
			Node l = cmp();
			while (eat("&&")) {
				final Node a = l;
				final Node b = cmp();
				l = new Node() {
					public double eval() {
						return truth(a.eval()) && truth(b.eval()) ? 1 : 0;
					}
				};
			}
			return l;
		}

		private Node cmp() {
			Node l = add();
			// Two-character operators are listed before their one-character prefixes so that ">="
			// is not read as ">" followed by "="; both = and == test equality.
			String[] ops = { ">=", "<=", "<>", "!=", "==", "=", ">", "<" };
			// Comparisons chain left to right: 3 > 2 > 1 is (3 > 2) > 1, that is 1 > 1, which
			// gives 0.
			while (true) {
				String op = null;
				skip();
				for (int i = 0; i < ops.length; i++) {
					if (s.startsWith(ops[i], pos)) {
						op = ops[i];
						break;
					}
				}
				if (op == null) {
					return l;
				}
				pos += op.length();
				final Node a = l;
				final Node b = add();
				final String o = op;
				l = new Node() {
					public double eval() {
						double x = a.eval();
						double y = b.eval();
						boolean r;
						if (o.equals(">=")) {
							r = x >= y;
						} else if (o.equals("<=")) {
							r = x <= y;
						} else if (o.equals(">")) {
							r = x > y;
						} else if (o.equals("<")) {
							r = x < y;
						} else if (o.equals("<>") || o.equals("!=")) {
							r = x != y;
						} else {
							r = x == y;
						}
						return r ? 1 : 0;
					}
				};
			}
		}

		private Node add() {
			Node l = mul();
			while (true) {
				skip();
				if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
					final char op = s.charAt(pos++);
					final Node a = l;
					final Node b = mul();
					l = new Node() {
						public double eval() {
							return op == '+' ? NumberUtil.add(a.eval(), b.eval()) : NumberUtil.sub(a.eval(), b.eval());
						}
					};
				} else {
					return l;
				}
			}
		}

		private Node mul() {
			Node l = pow();
			while (true) {
				skip();
				if (pos < s.length() && "*/%".indexOf(s.charAt(pos)) >= 0) {
					final char op = s.charAt(pos++);
					final Node a = l;
					final Node b = pow();
					l = new Node() {
						public double eval() {
							double x = a.eval();
							double y = b.eval();
							if (op == '*') {
								return NumberUtil.mul(x, y);
							}
							// The zero check covers both / and %; % follows Java's remainder, so
							// -7 % 3 is -1.
							if (y == 0) {
								throw new IllegalStateException("除数为0");
							}
							return op == '/' ? NumberUtil.div(x, y) : x % y;
						}
					};
				} else {
					return l;
				}
			}
		}

		private Node pow() {
			Node l = unary();
			// pow recurses on its right side, so ^ groups to the right: 2^3^2 is 2^9 = 512.
			if (eat("^")) {
				final Node a = l;
				final Node b = pow();
				return new Node() {
					public double eval() {
						return Math.pow(a.eval(), b.eval());
					}
				};
			}
			return l;
		}

		private Node unary() {
			skip();
			if (pos < s.length()) {
				char c = s.charAt(pos);
				if (c == '-' || c == '+') {
					pos++;
					// The sign is applied before any ^ is seen, because pow calls unary for its
					// left operand: -2^2 evaluates as (-2)^2 = 4.
					final Node a = unary();
					final boolean neg = c == '-';
					return new Node() {
						public double eval() {
							return neg ? -a.eval() : a.eval();
						}
					};
				}
				// When the text here starts with "!=", the '!' is not consumed, so primary reports
				// it as an unrecognized character.
				if (c == '!' && !s.startsWith("!=", pos)) {
					pos++;
					final Node a = unary();
					return new Node() {
						public double eval() {
							return truth(a.eval()) ? 0 : 1;
						}
					};
				}
			}
			return primary();
		}

		private Node primary() {
			skip();
			if (pos >= s.length()) {
				throw new IllegalArgumentException("表达式不完整");
			}
			char c = s.charAt(pos);
			if (c == '(') {
				pos++;
				Node n = or();
				if (!eat(")")) {
					throw new IllegalArgumentException("缺少右括号");
				}
				return n;
			}
			// Digits and dots are gathered greedily and then checked by Double.parseDouble, so
			// "1.2.3" fails as a number format error.
			if (Character.isDigit(c) || c == '.') {
				int st = pos;
				while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
					pos++;
				}
				// An exponent is taken only when digits follow it; in "1e" the position returns to
				// the e, which is left over and rejected by parseAll.
				if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
					int save = pos;
					pos++;
					if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
						pos++;
					}
					if (pos < s.length() && Character.isDigit(s.charAt(pos))) {
						while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
							pos++;
						}
					} else {
						pos = save;
					}
				}
				final double v;
				try {
					v = Double.parseDouble(s.substring(st, pos));
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("数字格式错误：" + s.substring(st, pos));
				}
				return new Node() {
					public double eval() {
						return v;
					}
				};
			}
			if (Character.isLetter(c) || c == '_') {
				int st = pos;
				while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) {
					pos++;
				}
				final String name = s.substring(st, pos);
				skip();
				// An identifier followed by '(' is a function call, and function names are not
				// added to the variable list.
				if (pos < s.length() && s.charAt(pos) == '(') {
					pos++;
					final List<Node> args = new ArrayList<Node>();
					if (!eat(")")) {
						do {
							args.add(or());
						} while (eat(","));
						if (!eat(")")) {
							throw new IllegalArgumentException("函数" + name + "缺少右括号");
						}
					}
					return function(name, args);
				}
				// Each name is listed once in first-seen order: "a+b*a" gives [a, b].
				if (!variables.contains(name)) {
					variables.add(name);
				}
				return new Node() {
					public double eval() {
						Double v = values.get(name);
						if (v == null) {
							throw new IllegalStateException("变量" + name + "未赋值");
						}
						return v.doubleValue();
					}
				};
			}
			throw new IllegalArgumentException("位置" + pos + "的字符“" + c + "”不能识别");
		}

		private Node function(final String name, final List<Node> args) {
			final String f = name.toLowerCase();
			// Names are compared in lower case, so ROUND and round both work; unknown names fail
			// at parse time, not at evaluation.
			if (!(f.equals("abs") || f.equals("round") || f.equals("floor") || f.equals("ceil") || f.equals("min")
					|| f.equals("max") || f.equals("sqrt"))) {
				throw new IllegalArgumentException("不支持的函数" + name);
			}
			if (args.isEmpty()) {
				throw new IllegalArgumentException("函数" + name + "缺少参数");
			}
			return new Node() {
				public double eval() {
					double x = args.get(0).eval();
					if (f.equals("abs")) {
						return Math.abs(x);
					} else if (f.equals("round")) {
						// The digit count is truncated to an int, so round(2.345, 2.9) passes n =
						// 2.
						int n = args.size() > 1 ? (int) args.get(1).eval() : 0;
						return NumberUtil.round(x, n);
					} else if (f.equals("floor")) {
						return Math.floor(x);
					} else if (f.equals("ceil")) {
						return Math.ceil(x);
					} else if (f.equals("sqrt")) {
						return Math.sqrt(x);
					}
					// Only min and max reach this point; with a single argument they return it
					// unchanged, while extra arguments to the other functions are never evaluated.
					double r = x;
					for (int i = 1; i < args.size(); i++) {
						double y = args.get(i).eval();
						r = f.equals("min") ? Math.min(r, y) : Math.max(r, y);
					}
					return r;
				}
			};
		}
	}
}
