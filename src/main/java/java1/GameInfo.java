/*
 * Holds game-wide static state: the current month and year, the player's country, and a vector of
 * custom General objects that is kept in the "newps" record store. saveMaxrestainGeneralToFile
 * packs every general in the vector into one byte array stored as record 1.
 * readMaxrestainGeneralFromFile loads that record and passes it to
 * analysisMaxrestainGeneralInfoFromData, which replaces the vector's contents. Both sides must
 * agree field for field on the same byte layout, so a change to one needs the same change in the
 * other. getGeneral and haveCustomGeneral work on the shared vector.
 */
package java1;

import cache.CountryListCache;

import entity.General;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GameInfo {
	/**
	 * Runs from 1 to 12; addMonth rolls it over into years.
	 */
	public static byte month=1;
	public static short years=189;
	public static byte hunmanCountryId;
	public static byte difficult=3;
	public static String[] recordInfo=new String[3];

	/**
	 * Holds only General elements, since getGeneral casts each one, and the save and read methods
	 * serialize it and rebuild it.
	 */
	public static Vector maxrestainList = new Vector();
	public static String fallenGeneralName;
	public static String chooseScript;
	
	/**
	 * Maps the number of cities the player's country holds to an order count. Below 3 gives 3, 3
	 * or 4 gives 4, 5 to 7 gives 6, 8 to 10 gives 7, and 11 or more gives 8, so a country with 6
	 * cities gets 6.
	 */
	public static byte getUserOredrNum(){
		byte orderNum = CountryListCache.getCountryByCountryId(hunmanCountryId).getHaveCityNum();
		
		if(orderNum<3){
			orderNum = 3;
		}else if(orderNum>=3&&orderNum<=4){
			orderNum = 4;
		}else if(orderNum>=5&&orderNum<=7){
			orderNum = 6;
		}else if(orderNum>=8&&orderNum<=10){
			orderNum = 7;
		}else if(orderNum>=11){
			orderNum = 8;
		}
		return orderNum;
		
		
	}
	public static byte CountryDieTips=0;
	/*
	 * 观看电脑是否打仗
	 */
	public static boolean isWatch=false;
	public static void addMonth(){
		// Month 12 becomes 13 here, which the check turns into month 1 of the next year.
		month++;
		if(month>12){
			years++;
			month=1;
		}
	}
	public static General getGeneral(short generalId){
		// Scans in vector order and returns the first general with a matching id, or null when
		// none matches.
		Enumeration e=GameInfo.maxrestainList.elements();
		
		while (e.hasMoreElements()) {
			
			General temp=(General) e.nextElement();
			if (temp.generalId==generalId) {
				return temp;
			}
		}
		return null;
	}
	public static boolean haveCustomGeneral(){
		// Reloads the vector from storage first; when no record has been saved, the vector keeps
		// whatever it already held.
		readMaxrestainGeneralFromFile();
		if(GameInfo.maxrestainList.size()!=0){
			return true;
		}
		return false;
	}
	public static void deleteMaxrestainGeneralToFile(General general){
		// The whole vector is rewritten after the removal, so the stored record mirrors the
		// current list.
		GameInfo.maxrestainList.removeElement(general);
		GameInfo.saveMaxrestainGeneralToFile();
	}
	/**
	 * 保存自定义武将
	 */
	public static void saveMaxrestainGeneralToFile(){
		RecordStore db=null; 
		// Each general gets 200 bytes of room. 39 of them go to the id, the two length prefixes
		// and the fixed fields, which leaves 161 bytes for the UTF-8 head image and name together.
		// The leading count is a single byte.
		byte[] data = new byte[GameInfo.maxrestainList.size()*200+1];
		int index = 0;
		data[index++]=(byte)GameInfo.maxrestainList.size();
		Enumeration e = GameInfo.maxrestainList.elements();
		
		while(e.hasMoreElements()){
			
			General temp = (General) e.nextElement();
			// 16-bit values are written low byte first, the order
			// analysisMaxrestainGeneralInfoFromData decodes.
			data[index++]=(byte)(temp.generalId&0xff);
			data[index++]=(byte)(temp.generalId>>8);
			try {
				byte[] tName = temp.headImage.getBytes("UTF-8");
				// Each string is written as a one-byte length followed by its UTF-8 bytes.
				data[index++]=(byte)tName.length;
				for (int i = 0; i < tName.length; i++) {	
					data[index++]=tName[i];
				}
				tName = temp.generalName.getBytes("UTF-8");
				data[index++]=(byte)tName.length;
				for (int i = 0; i < tName.length; i++) {
					data[index++]=tName[i];
				}
				data[index++]=temp.level;
				data[index++]=temp.force;
				data[index++]=(byte)(temp.generalSoldier&0xff);
				data[index++]=(byte)(temp.generalSoldier>>8);
				data[index++]=(byte)(temp.lead);
				data[index++]=(byte)(temp.political);
				data[index++]=temp.getCurPhysical();
				data[index++]=(byte)(temp.IQ);
				data[index++]=temp.getLoyalty();
				data[index++]=(byte)(temp.experience&0xff);
				data[index++]=(byte)(temp.experience>>8);
				data[index++]=(byte)(temp.weapon);
				data[index++]=(byte)(temp.armor);
				data[index++]=temp.army[0];
				data[index++]=temp.army[1];
				data[index++]=temp.army[2];
				data[index++]=(byte)(temp.maxPhysical);
				data[index++]=(byte)(temp.moral);
				data[index++]=temp.leadExp;
				data[index++]=temp.forceExp;
				data[index++]=temp.IQExp;
				data[index++]=temp.moralExp;
				data[index++]=temp.politicalExp;
				data[index++]=(byte)(temp.affinity&0xff);
				data[index++]=(byte)(temp.affinity>>8);
				data[index++]=(byte)(temp.skills[0]&0xff);
				data[index++]=(byte)(temp.skills[0]>>8);
				data[index++]=(byte)(temp.skills[1]&0xff);
				data[index++]=(byte)(temp.skills[1]>>8);
				data[index++]=(byte)(temp.skills[2]&0xff);
				data[index++]=(byte)(temp.skills[2]>>8);
				data[index++]=(byte)(temp.skills[3]&0xff);
				data[index++]=(byte)(temp.skills[3]>>8);
				data[index++]=(byte)(temp.skills[4]&0xff);
				data[index++]=(byte)(temp.skills[4]>>8);
			}catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		try {
			db = RecordStore.openRecordStore("newps", true,RecordStore.AUTHMODE_ANY, true);
			// Only record 1 is used: it is overwritten when the store has records and created
			// otherwise, and only the first index bytes of the buffer are stored.
			if (db.getNumRecords() > 0) {
				db.setRecord(1, data, 0, index);
			} else {
				db.addRecord(data, 0, index);
			}
			try {
				// A MIDP record store stays open until closeRecordStore has been called once per
				// open. The loop keeps closing until the store reports it is not open, and the
				// caught exception then ends the loop.
				for(int i = 0; i < 100; i++)
					db.closeRecordStore();
			} catch (RecordStoreNotOpenException exception) {
			}
			db = null;
		} catch (Exception te) {
			if(db!=null){
				try {
					for(int i = 0; i < 100; i++)
						db.closeRecordStore();
				} catch (RecordStoreNotOpenException exception) {
				} catch (Exception exception){
				}
			}
		}
	}
	/**
	 * 读取自定义武将
	 */
	public static void readMaxrestainGeneralFromFile(){
		RecordStore db = null;
		try {
			// The store is created if absent, but parsing happens only once a record exists. Any
			// failure is swallowed, leaving the vector with whatever had been decoded up to that
			// point.
			db = RecordStore.openRecordStore("newps", true,RecordStore.AUTHMODE_ANY, false);
			if (db.getNumRecords() > 0) {
				byte[] data = db.getRecord(1);
				analysisMaxrestainGeneralInfoFromData(data,0);
			}
			try {
				for(int i = 0; i < 100; i++)
					db.closeRecordStore();
			} catch (RecordStoreNotOpenException exception) {
			}
			db = null;
		} catch (Exception te) {
			if(db!=null){
				try {
					for(int i = 0; i < 100; i++)
						db.closeRecordStore();
				} catch (RecordStoreNotOpenException exception) {
				} catch (Exception exception){
				}
			}
		}
	}
	/**
	 * Clears the vector, reads the count byte, then decodes that many generals in the order the
	 * save method wrote them. It returns the offset just past the last general.
	 */
	private static int analysisMaxrestainGeneralInfoFromData(byte[] data,int index){
		byte maxrestainlength = 0;
		GameInfo.maxrestainList.removeAllElements();
		maxrestainlength = data[index++];	
		byte b0 = 0;
		byte b1 = 0;
		byte tempSize = 0;
		for(short i = 0; i < maxrestainlength; i++){
			General general = new General();
			b0 = data[index++];
			b1 = data[index++];
			// The low byte is masked to stop sign extension and the high byte supplies the sign,
			// so bytes 0x2C and 0x01 give 300.
			general.generalId = (short)(((b1)<<8)|((b0)&0xff));
			tempSize = data[index++];
			byte[] text = new byte[tempSize];
			for(byte m = 0 ; m < tempSize ; m++){
				text[m]	= data[index++];
			}
			try {
				general.headImage = new String(text,"UTF-8");
			} catch (Exception e) {
			}
			tempSize = data[index++];
			text = new byte[tempSize];
			for(byte m = 0 ; m < tempSize ; m++){
				text[m]	= data[index++];
			}
			try {
				general.generalName = new String(text,"UTF-8");
			} catch (Exception e) {
			}
			general.level = data[index++];
			general.force = data[index++];
			b0 = data[index++];
			b1 = data[index++];
			general.generalSoldier = (short)(((b1)<<8)|((b0)&0xff));
			general.lead = data[index++];
			general.political = data[index++];
			general.setCurPhysical((byte)data[index++]);
			general.IQ = data[index++];
			general.setLoyalty(data[index++]);
			b0 = data[index++];
			b1 = data[index++];
			general.experience = (short)(((b1)<<8)|((b0)&0xff));
			if(general.experience>0){
				general.experience=0;
			}
			general.weapon = data[index++];
			general.armor = data[index++];
			general.army[0] = data[index++];
			general.army[1] = data[index++];
			general.army[2] = data[index++];
			general.maxPhysical = data[index++];
			general.moral = data[index++];
			general.leadExp = data[index++];
			general.forceExp = data[index++];
			general.IQExp = data[index++];
			general.moralExp = data[index++];
			general.politicalExp = data[index++];
			// From here each 16-bit value is read straight from index and index + 1, and index
			// then moves on by two, using the same low-byte-first order.
			general.affinity = (short)(((data[index+1])<<8)|((data[index])&0xff));
			index+=2;
			general.skills[0] = (short)(((data[index+1])<<8)|((data[index])&0xff));
			index+=2;
			general.skills[1] = (short)(((data[index+1])<<8)|((data[index])&0xff));
			index+=2;
			general.skills[2] = (short)(((data[index+1])<<8)|((data[index])&0xff));
			index+=2;
			general.skills[3] = (short)(((data[index+1])<<8)|((data[index])&0xff));
			index+=2;
			general.skills[4] = (short)(((data[index+1])<<8)|((data[index])&0xff));
			index+=2;
			GameInfo.maxrestainList.addElement(general);
		}
		return index;
	}
	public static String showInfo;
}
