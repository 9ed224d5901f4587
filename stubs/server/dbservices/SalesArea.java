package dbservices;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's answers for the sales tools: the salesman report and meeting notes. A meeting
 * note belongs to the customer account that the app has chosen (G_SUPP_ID and G_ACCOUNT_REF); the
 * report counts the orders that the salesman placed and the notes that he wrote in a date range.
 */
final class SalesArea extends Area {
	/** The app's dates (SalesmanReportActivity's dd-MMM-yyyy), read in any case. */
	private static final DateTimeFormatter DAY = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("dd-MMM-yyyy").toFormatter(Locale.ENGLISH);
	private static final DateTimeFormatter NOTE_TIME = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("dd-MMM-yyyy HH:mm").toFormatter(Locale.ENGLISH);

	SalesArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "RunSalesmanReport":
				return salesmanReport(user(usrId), msg);
			case "ListMeetingStatus":
				return meetingStatuses(user(usrId));
			case "DisplayMeetingNotesHist":
				return meetingNotes(user(usrId), msg);
			case "UpdateMeetingNotes":
				return addMeetingNote(user(usrId), msg);
			default:
				return null;
		}
	}

	/**
	 * RunSalesmanReport (SessionResponseHandler): sends the salesman the count and value of the
	 * orders he placed and the count of the meeting notes he wrote from DATE_FROM to DATE_TO (both
	 * days included). A user who is no salesman gets Fail, which takes him back from the screen.
	 */
	private String salesmanReport(Map<String, String> user, Map<String, String> msg) {
		if (user == null || !get(user, "type").equals("S")) {
			return dialog("Fail", "Salesman report", "The salesman report is for sales representatives only.");
		}
		LocalDate from;
		LocalDate to;
		try {
			from = LocalDate.parse(get(msg, "DATE_FROM").trim(), DAY);
			to = LocalDate.parse(get(msg, "DATE_TO").trim(), DAY);
		} catch (DateTimeParseException e) {
			return dialog("Error", "Salesman report", "Please choose both dates of the report.");
		}
		if (from.isAfter(to)) {
			return dialog("Error", "Salesman report", "The from date is after the to date.");
		}
		int orders = 0;
		BigDecimal value = BigDecimal.ZERO;
		for (Map<String, String> order : data.where("order", "user", get(user, "id"))) {
			LocalDate placed = LocalDate.parse(get(order, "date"));
			if (!placed.isBefore(from) && !placed.isAfter(to)) {
				orders++;
				value = value.add(new BigDecimal(get(order, "total")));
			}
		}
		int notes = 0;
		for (Map<String, String> note : data.where("meetingNote", "user", get(user, "id"))) {
			LocalDate held = LocalDateTime.parse(get(note, "date"), NOTE_TIME).toLocalDate();
			if (!held.isBefore(from) && !held.isAfter(to)) {
				notes++;
			}
		}
		return dialog("OK", "Salesman report", "Your report from " + DAY.format(from) + " to " + DAY.format(to)
				+ " has been emailed to " + get(user, "email") + ": " + orders + (orders == 1 ? " order" : " orders")
				+ " worth \u00a3" + value.setScale(2) + " and " + notes + (notes == 1 ? " meeting note." : " meeting notes."));
	}

	/** ListMeetingStatus (OverrideTypesHandler): each meeting status, its code and description. */
	private String meetingStatuses(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		Reply reply = new Reply("OK").open("OverrideTypes");
		for (Map<String, String> status : data.all("meetingStatus")) {
			reply.open("Types").add("SLCODE", get(status, "code")).add("SLDESCRIPTION", get(status, "description")).close("Types");
		}
		return reply.close("OverrideTypes").text();
	}

	/**
	 * DisplayMeetingNotesHist (MeetingNotesParser): the notes of the chosen customer account,
	 * newest first, each with its time, text and writer.
	 */
	private String meetingNotes(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> account = account(msg);
		if (user == null || account == null) {
			return noAccount(msg);
		}
		List<Map<String, String>> notes = new ArrayList<Map<String, String>>(notes(account));
		notes.sort((a, b) -> LocalDateTime.parse(get(b, "date"), NOTE_TIME).compareTo(LocalDateTime.parse(get(a, "date"), NOTE_TIME)));
		Reply reply = new Reply("OK").open("MeetingNotesHistory");
		for (Map<String, String> note : notes) {
			reply.open("Notes")
					.add("DATE_TIME", get(note, "date"))
					.add("NOTES", get(note, "notes"))
					.add("USER_NAME", fullName(user(get(note, "user"))))
					.close("Notes");
		}
		return reply.close("MeetingNotesHistory").text();
	}

	/**
	 * UpdateMeetingNotes (SessionResponseHandler): adds the salesman's NOTES with the meeting
	 * STATUS to the chosen customer account, timed now.
	 */
	private String addMeetingNote(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> account = account(msg);
		if (user == null || account == null) {
			return noAccount(msg);
		}
		if (data.first("meetingStatus", "code", get(msg, "STATUS")) == null) {
			return dialog("Error", "Meeting notes", "Please choose a meeting status.");
		}
		if (get(msg, "NOTES").trim().isEmpty()) {
			return dialog("Error", "Meeting notes", "Please enter your notes.");
		}
		Map<String, String> note = new LinkedHashMap<String, String>();
		note.put("user", get(user, "id"));
		note.put("supplier", get(account, "supplier"));
		note.put("account", get(account, "ref"));
		note.put("date", NOTE_TIME.format(LocalDateTime.now()));
		note.put("status", get(msg, "STATUS"));
		note.put("notes", get(msg, "NOTES").trim());
		data.all("meetingNote").add(note);
		return dialog("OK", "Meeting notes", "Your notes have been saved.");
	}

	/** The account that G_SUPP_ID and G_ACCOUNT_REF name, or null. */
	private Map<String, String> account(Map<String, String> msg) {
		for (Map<String, String> account : data.where("account", "supplier", get(msg, "G_SUPP_ID"))) {
			if (get(account, "ref").equals(get(msg, "G_ACCOUNT_REF"))) {
				return account;
			}
		}
		return null;
	}

	private List<Map<String, String>> notes(Map<String, String> account) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> note : data.where("meetingNote", "account", get(account, "ref"))) {
			if (get(note, "supplier").equals(get(account, "supplier"))) {
				found.add(note);
			}
		}
		return found;
	}

	private static String noAccount(Map<String, String> msg) {
		return dialog("Error", "Meeting notes", "No customer account " + get(msg, "G_ACCOUNT_REF") + " at supplier " + get(msg, "G_SUPP_ID") + ".");
	}

	private static String dialog(String status, String title, String message) {
		return new Reply(status).add("MESSAGE_TITLE", title).add("MESSAGE", message).add("BUTTON_1_LABEL", "OK").text();
	}
}
