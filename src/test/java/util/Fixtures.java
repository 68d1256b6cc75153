/*
 * Test helpers that create generals, cities and countries with only the fields the tests need, and
 * that swap the MIDP record store for one held in memory.
 */
package util;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import entity.City;
import entity.Country;
import entity.General;

import java.lang.reflect.Proxy;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/** Builds game objects through the caches' own add methods. */
public class Fixtures {
	/**
	 * The ints are narrowed by casts, so out-of-range arguments wrap instead of failing.
	 */
	public static General general(int id, int lead, int force, int iq) {
		General g = new General();
		g.generalId = (short) id;
		g.lead = (byte) lead;
		g.force = (byte) force;
		g.IQ = (byte) iq;
		GeneralListCache.addGeneral(g);
		return g;
	}

	public static City city(int id, byte[] connect) {
		City c = new City();
		c.cityId = (byte) id;
		c.connectCityId = connect;
		CityListCache.addCity(c);
		return c;
	}

	public static Country country(int id, int king, byte[] cities) {
		Country c = new Country();
		c.countryId = (byte) id;
		c.countryKingId = (short) king;
		// The country is registered before its cities are added to it.
		CountryListCache.addCountry(c);
		for (int i = 0; i < cities.length; i++)
			c.addCity(cities[i]);
		return c;
	}

	/** MIDP RecordStore backed by a fresh in-memory store, no files. */
	public static void memoryRecordStore() {
		final MemoryRecordStoreManager m = new MemoryRecordStoreManager();
		// The proxy answers getRecordStoreManager with this call's own manager and returns null
		// for every other method. Each call therefore starts from an empty store.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				Fixtures.class.getClassLoader(), new Class[] { MicroEmulator.class },
				(p, method, a) -> method.getName().equals("getRecordStoreManager") ? m : null));
	}
}
