/*
 * Holds one review as text: reviewer, rating, body, creation date and any reply.
 */
package unnamed;

public class Review {
	private String reviewerName;
	/**
	 * Rating is kept as the text it arrived in, so callers must parse it before comparing or
	 * averaging ratings.
	 */
	private String rating;
	private String body;
	private String createdDate;
	private String reply;

	public void setReviewerName(String reviewerName) {
		this.reviewerName = reviewerName;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
