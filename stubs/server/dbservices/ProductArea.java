package dbservices;

import java.util.Map;

/** The stand-in's answers for the product screens: ordering a product, its details, options, images, stock and prices. */
final class ProductArea extends Area {
	ProductArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			default:
				return null;
		}
	}
}
