package dbservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A stand-in for the app's web service, for the start and the tests. The app posts the form fields
 * p_module (the action), p_usr_id and p_msg (an XML {@code <Msg><TAG>value</TAG>...</Msg>}) to
 * {@code <server>/apex/swiftcloud/dbservices} and parses the XML reply with the SAX handler that
 * the action's screen picks. This server, on the JDK's HTTP server at 127.0.0.1, answers those
 * actions from small data files (stubs/server/dbservices-data.xml and, an area a file, the ones in
 * stubs/server/dbservices-data/) that it keeps in memory: each
 * reply is computed from the data and the request, in the element names that the action's handler
 * reads, and a write changes the data so that a later read shows it. Sign-in is answered here, the
 * other areas in their own classes (MenuArea...). An action that no area knows gets an error reply.
 */
public final class DbServicesStub extends Area {
	/** The data file that {@link #start()} loads, relative to the project's folder. */
	public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "dbservices-data.xml");
	private static final String PATH = "/apex/swiftcloud/dbservices";

	private final HttpServer server;
	/** The areas that answer the modules that sign-in doesn't, each in its own file. */
	private final List<Area> areas;
	private final BasketArea basket;
	/** Whether the stand-in payment page takes the payments: only a test sets it. */
	private volatile boolean paid;

	private DbServicesStub(StubData data, HttpServer server) {
		super(data);
		this.server = server;
		this.areas = Arrays.asList(new MenuArea(data), new RegisterArea(data), new CatalogueArea(data),
				new ProductArea(data), basket = new BasketArea(data), new FavouritesArea(data), new HistoryArea(data),
				new OffersArea(data), new SuppliersArea(data), new UsersArea(data), new ContactArea(data),
				new SalesArea(data));
	}

	/** Loads the default data file and starts on a free port. */
	public static DbServicesStub start() throws IOException {
		return start(DEFAULT_DATA);
	}

	/**
	 * Loads the given data file, then each area's file in the folder of the same name beside it
	 * (dbservices-data/*.xml), and starts on a free port of 127.0.0.1.
	 */
	public static DbServicesStub start(Path dataFile) throws IOException {
		StubData data = StubData.load(dataFile);
		Path areaFolder = dataFile.resolveSibling(dataFile.getFileName().toString().replaceFirst("\\.xml$", ""));
		if (Files.isDirectory(areaFolder)) {
			try (Stream<Path> files = Files.list(areaFolder)) {
				for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml")).sorted()::iterator) {
					data.add(file);
				}
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final DbServicesStub stub = new DbServicesStub(data, server);
		// No executor: requests are answered one at a time, so the data needs no locking.
		server.createContext(PATH, exchange -> stub.handle(exchange));
		// The card payment page: answers unpaid (see setPaid) by sending the app on to its result
		// (/payment/failure@.. or /payment/success@..), a page that says it.
		server.createContext("/payment", exchange -> {
			String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
			String result = exchange.getRequestURI().getPath().substring("/payment".length());
			if (result.isEmpty()) {
				result = stub.basket.paymentResult(query.replaceFirst("^(.*&)?Crypt=([^&]*).*$|^.*$", "$2"), stub.paid);
				exchange.getResponseHeaders().set("Location", stub.url() + "/payment" + result);
			}
			byte[] page = ("<html><body>Payment " + (result.startsWith("/success") ? "taken" : "not taken") + "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getResponseHeaders().containsKey("Location") ? 302 : 200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		stub.service().put("paymentUrl", stub.url() + "/payment");
		server.start();
		return stub;
	}

	/** The server URL as the app takes it: {@code http://127.0.0.1:<port>}. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** For tests only: makes the payment page take (true) or refuse (false, the start) payments. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void stop() {
		server.stop(0);
	}

	/* The exchange */

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String body;
		try {
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				code = 405;
				body = "Only POST is served here";
			} else {
				Map<String, String> form = readForm(exchange);
				body = answer(form.get("p_module"), form.get("p_usr_id"), parseMessage(form.get("p_msg")));
			}
		} catch (Exception e) {
			code = 500;
			body = "Stand-in failure: " + e;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Decodes the url-encoded form. The app's UrlEncodedFormEntity encodes in ISO-8859-1 unless the
	 * content type names another charset.
	 */
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Charset charset = StandardCharsets.ISO_8859_1;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).contains("charset=")) {
			charset = Charset.forName(type.substring(type.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).split(";")[0].trim());
		}
		String text;
		try (InputStream in = exchange.getRequestBody()) {
			text = new String(in.readAllBytes(), charset);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), charset);
			String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), charset);
			form.putIfAbsent(name, value);
		}
		return form;
	}

	/**
	 * The leaf elements of a p_msg, by name (the first of a name wins), and under name + "[]" all
	 * the values of that name, one a line; empty when there is none.
	 */
	private static Map<String, String> parseMessage(String message) throws IOException {
		Map<String, String> tags = new HashMap<String, String>();
		if (message == null || message.trim().isEmpty()) {
			return tags;
		}
		NodeList elements = StubData.parse(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (element.getElementsByTagName("*").getLength() == 0) {
				tags.putIfAbsent(element.getTagName(), element.getTextContent());
				tags.merge(element.getTagName() + "[]", element.getTextContent(), (a, b) -> a + "\n" + b);
			}
		}
		return tags;
	}

	/* The actions */

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		String action = module == null ? "" : module;
		switch (action) {
			case "GetDefaultScheme":
				return defaultScheme(msg);
			case "UserLogin":
				return userLogin(msg);
			case "ListUserDetails":
				return userDetails(user(msg.containsKey("USR_ID") ? msg.get("USR_ID") : usrId));
			case "DisplayDefaultCompany":
				return defaultCompany(user(usrId));
			case "ForgottenPassword":
				return forgottenPassword(msg);
			case "VerifyPin":
				return verifyPin(user(usrId), msg);
			case "ResendAuthPin":
				return resendPin(usrId, msg);
			default:
				for (Area area : areas) {
					String reply = area.answer(action, usrId, msg);
					if (reply != null) {
						return reply;
					}
				}
				return new Reply("Error").add("MESSAGE", "Unknown module: " + action).text();
		}
	}

	/** GetDefaultScheme (AppSettingsHandler): the theme the request names, else the first. */
	private String defaultScheme(Map<String, String> msg) {
		Map<String, String> theme = data.first("theme", "THEME_CODE", get(msg, "THEME_CODE"));
		if (theme == null && !data.all("theme").isEmpty()) {
			theme = data.all("theme").get(0);
		}
		if (theme == null) {
			return new Reply("Error").add("MESSAGE", "No theme").text();
		}
		Reply reply = new Reply("OK");
		for (Map.Entry<String, String> setting : theme.entrySet()) {
			reply.add(setting.getKey(), setting.getValue());
		}
		return reply.text();
	}

	/**
	 * UserLogin (SessionResponseHandler): checks P_USERNAME (the email) and P_PASSWORD (base64).
	 * Login reads ACTION: OFFERS opens the main menu, PIN ENTRY the PIN screen (with HEADER_TEXT,
	 * RESEND_TEXT, FOOTER_TEXT and USERNAME), NoSupplier the supplier links, anything else shows
	 * MESSAGE_TITLE and MESSAGE (a setup step still to take: RegisterArea.setupStep).
	 */
	private String userLogin(Map<String, String> msg) {
		Map<String, String> user = userByEmail(get(msg, "P_USERNAME"));
		if (user == null || !get(user, "password").equals(decodePassword(get(msg, "P_PASSWORD")))) {
			return failedLogin("LoginFailed", "Sign in failed", "The email address or the password is not correct.");
		}
		if (!get(user, "status").equals("Y")) {
			return failedLogin("AccountInactive", "Sign in refused",
					"The account of " + get(user, "email") + " is not active. Please contact your administrator.");
		}
		String session = UUID.randomUUID().toString();
		user.put("session", session);
		Reply reply = new Reply("OK")
				.add("USR_ID", get(user, "id"))
				.add("USERNAME", get(user, "email"))
				.add("SESSION_ID", session)
				.add("CMP_ID", get(user, "company"))
				.add("BASKET_COUNT", String.valueOf(basketLines(user).size()));
		String passwordStep = new UsersArea(data).passwordStep(user, reply);
		if (passwordStep != null) {
			return passwordStep;
		}
		if (get(user, "pin").isEmpty()) {
			String setup = new RegisterArea(data).setupStep(user, reply);
			return setup != null ? setup : reply.add("ACTION", "OFFERS").text();
		}
		Map<String, String> service = service();
		return reply.add("ACTION", "PIN ENTRY")
				.add("HEADER_TEXT", "Hello " + get(user, "firstName") + ", for your security please enter the 4-digit PIN that we sent to "
						+ get(user, "email") + ".")
				.add("RESEND_TEXT", "No PIN yet? Please click here to have it sent again.")
				.add("FOOTER_TEXT", "Need help? Email " + get(service, "supportEmail") + " or call " + get(service, "supportPhone") + ".")
				.text();
	}

	private static String failedLogin(String action, String title, String message) {
		return new Reply("Fail").add("USR_ID", "").add("ACTION", action).add("MESSAGE_TITLE", title)
				.add("MESSAGE", message).add("BUTTON_1_LABEL", "OK").text();
	}

	static String decodePassword(String encoded) {
		try {
			return new String(Base64.getMimeDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * ListUserDetails (UserDetailsHandler). An unknown user gets the same elements, empty, after an
	 * Error status: Login reads STATUS of whatever comes back, also after a failed sign-in.
	 */
	private String userDetails(Map<String, String> user) {
		Reply reply = user == null ? new Reply("Error").add("MESSAGE", "No such user") : new Reply("OK");
		return reply.add("USR_ID", get(user, "id"))
				.add("EMAIL", get(user, "email"))
				.add("NAME", fullName(user))
				.add("FIRST_NAME", get(user, "firstName"))
				.add("LAST_NAME", get(user, "lastName"))
				.add("TELEPHONE_1", get(user, "phone"))
				.add("TELEPHONE_2", get(user, "mobile"))
				.add("FAX", get(user, "fax"))
				.add("REMINDER_QUESTION", get(user, "question"))
				.add("REMINDER_ANSWER", get(user, "answer"))
				.add("STATUS", get(user, "status"))
				.add("PUSH_MESSAGE_FLG", get(user, "push"))
				.add("COPY_ORDER_PDF_FLG", get(user, "copyPdf"))
				.add("SHOW_PRICE_OVERRIDE", get(user, "priceOverride"))
				.text();
	}

	/**
	 * DisplayDefaultCompany (CompanyDetailHandler): the user's company, its basket count and the
	 * default account (G_CMP_ID, G_SUPP_ID, G_ACCOUNT_REF, DISP_ACCT_REF). An unknown user gets the
	 * elements empty after an Error status, as for ListUserDetails.
	 */
	private String defaultCompany(Map<String, String> user) {
		Map<String, String> company = user == null ? null : data.first("company", "id", get(user, "company"));
		Map<String, String> account = defaultAccount(user);
		Reply reply = company == null ? new Reply("Error").add("MESSAGE", "No default company") : new Reply("OK");
		return companyElements(reply, company)
				.add("BASKET_COUNT", company == null ? "0" : String.valueOf(basketLines(user).size()))
				.add("G_CMP_ID", get(account, "company"))
				.add("G_SUPP_ID", get(account, "supplier"))
				.add("G_ACCOUNT_REF", get(account, "ref"))
				.add("DISP_ACCT_REF", get(account, "display"))
				.add("SHOW_PRICE", get(company, "showPrice"))
				.text();
	}

	/** A company's elements as CompanyDetailHandler and CompanyListHandler read them. */
	static Reply companyElements(Reply reply, Map<String, String> company) {
		return reply.add("CMP_ID", get(company, "id"))
				.add("COMPANY_NAME", get(company, "name"))
				.add("COMPANY_REG_NO", get(company, "regNo"))
				.add("COMPANY_TAX_NO", get(company, "taxNo"))
				.add("TELEPHONE_1", get(company, "phone1"))
				.add("TELEPHONE_2", get(company, "phone2"))
				.add("ADDRESS_LINE_1", get(company, "address1"))
				.add("ADDRESS_LINE_2", get(company, "address2"))
				.add("ADDRESS_LINE_3", get(company, "address3"))
				.add("ADDRESS_LINE_4", get(company, "address4"))
				.add("POSTCODE", get(company, "postcode"))
				.add("EMAIL", get(company, "email"))
				.add("COMPANY_LOGO", get(company, "logo"))
				.add("WEB_URL", get(company, "web"));
	}

	/** ForgottenPassword (SessionResponseHandler): P_USERNAME is the email. */
	private String forgottenPassword(Map<String, String> msg) {
		Map<String, String> user = userByEmail(get(msg, "P_USERNAME"));
		if (user == null) {
			return new Reply("Fail").add("ACTION", "UnknownEmail").add("MESSAGE_TITLE", "Forgotten password")
					.add("MESSAGE", "No account uses " + get(msg, "P_USERNAME").trim() + ". Please check the email address.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		return new Reply("OK").add("ACTION", "PasswordSent").add("MESSAGE_TITLE", "Forgotten password")
				.add("MESSAGE", "Your password has been sent to " + get(user, "email") + ".")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * VerifyPin (SessionResponseHandler): PinAuthentication goes on to the main menu on status OK
	 * with an action other than NoSupplier/NoCompany (the setup step still to take, as after the
	 * password), and offers a retry on status Fail.
	 */
	private String verifyPin(Map<String, String> user, Map<String, String> msg) {
		if (user == null || get(user, "pin").isEmpty() || !get(user, "pin").equals(get(msg, "PIN").trim())) {
			return new Reply("Fail").add("ACTION", "PinFailed").add("MESSAGE_TITLE", "PIN")
					.add("MESSAGE", "The PIN is not correct.").add("BUTTON_1_LABEL", "OK").text();
		}
		String setup = new RegisterArea(data).setupStep(user, new Reply("OK").add("USR_ID", get(user, "id")));
		if (setup != null) {
			return setup;
		}
		return new Reply("OK").add("USR_ID", get(user, "id")).add("ACTION", "OFFERS").add("MESSAGE_TITLE", "PIN")
				.add("MESSAGE", "PIN accepted.").text();
	}

	/** ResendAuthPin (SessionResponseHandler): the user by p_usr_id, else by P_USERNAME. */
	private String resendPin(String usrId, Map<String, String> msg) {
		Map<String, String> user = user(usrId);
		if (user == null) {
			user = userByEmail(get(msg, "P_USERNAME"));
		}
		if (user == null || get(user, "pin").isEmpty()) {
			return new Reply("Fail").add("ACTION", "NoPin").add("MESSAGE_TITLE", "PIN")
					.add("MESSAGE", "No PIN is needed for this account.").add("BUTTON_1_LABEL", "OK").text();
		}
		return new Reply("OK").add("ACTION", "PinSent").add("MESSAGE_TITLE", "PIN sent")
				.add("MESSAGE", "Your PIN has been sent again to " + get(user, "email") + ".")
				.add("BUTTON_1_LABEL", "OK").text();
	}

}
