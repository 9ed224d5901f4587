package dbservices;

import java.util.Map;

/** The stand-in's answers for favourites and shopping lists (re-order templates). */
final class FavouritesArea extends Area {
	FavouritesArea(StubData data) {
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
