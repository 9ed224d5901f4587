package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One row of a menu screen: the row's layout, its separator line image and its 1-based position,
 * so that the account settings can hide a row by its number.
 */
public class PhotoCard {

	private RelativeLayout layout;
	private ImageView photo;
	/**
	 * Stays 0 until setPosition is called, and this class has no getter for it.
	 */
	private int position;

	public RelativeLayout getLayout() {
		return layout;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	public ImageView getPhoto() {
		return photo;
	}

	public void setPhoto(ImageView photo) {
		this.photo = photo;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
