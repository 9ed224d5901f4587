/*
 * Serves product images as pages of a ViewPager, one page per URL. instantiateItem inflates a
 * page, starts loading the URL's image into it through ImageLoader with the application's options
 * and configuration, adds the page to the pager and returns the page view itself as its key.
 * destroyItem and isViewFromObject rely on that key being the page view, cast to RelativeLayout.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductImagePagerAdapter extends PagerAdapter {

	Context context;
	ArrayList<String> imageUrls;
	LayoutInflater inflater;

	public ProductImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The inflater is fetched again for each page.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
		ImageView imgProductImage = (ImageView) itemView.findViewById(R.id.imgProductImage);

		// The image loads asynchronously, so the page is added and returned before its picture
		// appears.
		ImageLoader.getInstance().displayImage(imageUrls.get(position), imgProductImage, SwiftCloudApplication.getInstance().getImageOptions(),
			SwiftCloudApplication.getInstance().getImageLoaderConfig());

		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view, so an identity check is enough;
		// the cast expects the viewpager_item root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}
}
