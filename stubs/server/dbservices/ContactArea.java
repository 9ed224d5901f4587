package dbservices;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The stand-in's answers for contact, policies, help videos and the media library. */
final class ContactArea extends Area {
	ContactArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "ContactUs":
				return contacts(msg);
			case "DisplayPp":
			case "DisplayTc":
				return policy(module);
			case "ShowHelpVideo":
				return helpVideos(user(usrId));
			case "DisplayDocLibrary":
				return documents(user(usrId), msg);
			default:
				return null;
		}
	}

	/**
	 * ContactUs (ContactResponseHandler): the service's own contacts (those without a supplier),
	 * then those of the supplier that G_SUPP_ID names, each in rank order, as
	 * Contact/ContactDetails with DESCRIPTION, ITEM_VALUE, ITEM_TYPE and RNK.
	 */
	private String contacts(Map<String, String> msg) {
		String supplier = get(msg, "G_SUPP_ID");
		if (!supplier.isEmpty() && data.first("supplier", "id", supplier) == null) {
			return new Reply("Error").add("MESSAGE", "No such supplier: " + supplier).text();
		}
		List<Map<String, String>> contacts = ranked(data.where("contact", "supplier", ""), "rank");
		if (!supplier.isEmpty()) {
			contacts.addAll(ranked(data.where("contact", "supplier", supplier), "rank"));
		}
		Reply reply = new Reply("OK").open("Contact");
		for (Map<String, String> contact : contacts) {
			reply.open("ContactDetails")
					.add("DESCRIPTION", get(contact, "title"))
					.add("ITEM_VALUE", get(contact, "value"))
					.add("ITEM_TYPE", get(contact, "type"))
					.add("RNK", get(contact, "rank"))
					.close("ContactDetails");
		}
		return reply.close("Contact").text();
	}

	/** DisplayPp and DisplayTc (UrlHandler): URL, the page of the privacy policy or of the terms. */
	private String policy(String module) {
		Map<String, String> policy = data.first("policy", "module", module);
		if (policy == null) {
			return new Reply("Error").add("MESSAGE", "No page for " + module).text();
		}
		return new Reply("OK").add("URL", get(policy, "url")).text();
	}

	/** ShowHelpVideo (HelpVideoParser): the help videos in rank order, for a known user. */
	private String helpVideos(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> video : ranked(data.all("helpVideo"), "rank")) {
			reply.open("HelpVideo")
					.add("VIDEO_DESCRIPTION", get(video, "description"))
					.add("VIDEO_URL", get(video, "url"))
					.add("ORIENTATION", get(video, "orientation"))
					.close("HelpVideo");
		}
		return reply.text();
	}

	/**
	 * DisplayDocLibrary (MediaParser): the documents of the supplier that G_SUPP_ID names (else of
	 * the user's default account), in sort order, each a Media with CATEGORY, DESCRIPTION,
	 * MEDIA_URL, MEDIA_TYPE and SORT_ORDER.
	 */
	private String documents(Map<String, String> user, Map<String, String> msg) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		String supplier = get(msg, "G_SUPP_ID").isEmpty() ? get(defaultAccount(user), "supplier") : get(msg, "G_SUPP_ID");
		if (data.first("supplier", "id", supplier) == null) {
			return new Reply("Error").add("MESSAGE", "No such supplier: " + supplier).text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> media : ranked(data.where("media", "supplier", supplier), "sort")) {
			reply.open("Media")
					.add("CATEGORY", get(media, "category"))
					.add("DESCRIPTION", get(media, "description"))
					.add("MEDIA_URL", get(media, "url"))
					.add("MEDIA_TYPE", get(media, "type"))
					.add("SORT_ORDER", get(media, "sort"))
					.close("Media");
		}
		return reply.text();
	}

	/** A copy of the records, sorted by a numeric field. */
	private static List<Map<String, String>> ranked(List<Map<String, String>> records, String field) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(records);
		sorted.sort(Comparator.comparingInt(record -> Integer.parseInt(get(record, field))));
		return sorted;
	}
}
