/*
 * Checks that the user-ID message takes its company and account elements from the application
 * object and leaves them empty until they are set, while the supplier element stays empty
 * throughout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBuildersTest {

	@Test
	public void globalFieldsComeFromTheApplicationAndAreEmptyWhenUnset() {
		SwiftCloudApplication app = SwiftCloudApplication.getInstance();
		// This runs before either setter, so the global elements are expected empty; contains
		// skips the message's leading elements.
		assertTrue(MessageEncoder.buildUserIdMessage("7").contains(
				"<G_CMP_ID></G_CMP_ID><G_SUPP_ID></G_SUPP_ID><G_ACCOUNT_REF></G_ACCOUNT_REF><USR_ID>7</USR_ID>"));

		app.setCompanyId("C1");
		app.setAccountId("ACC9");
		assertEquals("<Msg><THEME_CODE>CHESHIREFARM</THEME_CODE><CV>Y</CV><G_CMP_ID>C1</G_CMP_ID>"
				+ "<G_SUPP_ID></G_SUPP_ID><G_ACCOUNT_REF>ACC9</G_ACCOUNT_REF><USR_ID>7</USR_ID></Msg>",
				MessageEncoder.buildUserIdMessage("7"));
	}
}
