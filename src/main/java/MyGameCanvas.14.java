import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.WeaponsListCache;

import entity.City;
import entity.Country;
import entity.General;

import java.io.IOException;
import java.io.InputStream;

import java1.GameInfo;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MyGameCanvas extends GameCanvas implements CommandListener {
	
	private Image[] curImage_array;//图片类数组
	private Image tabImage;
	private Image titleBarImage;
	private Image backgroundImage;
	
	
	
	public byte keyValue;//按键的键值
	
	private GameThread gameThread;
	
	private int menuX;//浮动位置
	private byte selectedCountry;//选择国家的索引
	
	private byte oneMenuIndex;//一级菜单索引
	private byte twoMenuIndex;//二级菜单索引
	//点击提示面板数据
	private boolean isTip;
	private boolean inSubMenu;
	private byte tabIndex;//选项单索引
	//地图汇总光标的坐标
	private byte cursorY;
	private byte cursorX;

	private String tipText;

	int highlightHeight;
	
	private byte menuState;
	
	//取得城市所在地图的位置数据
	private byte[][] map_array;
	Sango sango;
	//声明一个是否调试的变量
	private boolean isPrintInfo;



	/**
	 * Handles a key press on the main command menu. A pending tip takes the first press and only
	 * dismisses itself.
	 */
	private void void_W() {
		
		if(isTip)
        {
            isTip = false;
            return;
        }
        switch(keyValue)
        {
        // Up key. The top menu wraps over indices 0..5; a submenu wraps over 0..3, or 0..4 under
        // top menus 0 and 3.
        case 4: // '\004'
            if(!inSubMenu)
            {
                if(oneMenuIndex > 0)
                    oneMenuIndex--;
                else
                    oneMenuIndex = 5;
            } else
            {
                // Top menus 0 and 3 have five entries, the others four. This bound must match the
                // one in the down-key branch.
                byte maxIndex = 3;
                if(oneMenuIndex == 0 || oneMenuIndex == 3)
                    maxIndex = 4;
                if(twoMenuIndex > 0)
                    twoMenuIndex--;
                else
                    twoMenuIndex = maxIndex;
            }
            return;

        case 8: // '\b'
            if(!inSubMenu)
            {
                if(oneMenuIndex < 5)
                    oneMenuIndex++;
                else
                    oneMenuIndex = 0;
            } else
            {
                int maxIndex = 3;
                if(oneMenuIndex == 0 || oneMenuIndex == 3)
                    maxIndex = 4;
                if(twoMenuIndex < maxIndex)
                    twoMenuIndex++;
                else
                    twoMenuIndex = 0;
            }
            return;

        // The first confirm only opens the submenu, resetting the selection to its first entry so
        // an index from another menu is not carried over.
        case 16: // '\020'
            if(!inSubMenu)
            {
                inSubMenu = true;
                twoMenuIndex = 0;
                return;
            }
            // Each (top, sub) pair starts one action on gameThread, passing a byte code. Several
            // entries share void_b_s and differ only in that code.
            if(oneMenuIndex == 0)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.void_b_t((byte)1);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.void_b_I((byte)3);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.void_b_s((byte)2);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.void_b_u((byte)12);
                    return;
                }
                if(twoMenuIndex == 4)
                {
                    gameThread.userEndTurn();
                    return;
                }
            } else
            if(oneMenuIndex == 1)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.void_b_s((byte)6);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.void_b_w((byte)7);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.void_b_v((byte)8);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.void_b_x((byte)9);
                    return;
                }
            } else
            if(oneMenuIndex == 2)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.reclaim((byte)10);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.void_b_z((byte)11);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.void_b_A((byte)13);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.void_b_B((byte)14);
                    return;
                }
            } else
            if(oneMenuIndex == 3)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.void_b_C((byte)5);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.void_b_s((byte)20);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.void_b_D((byte)21);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.void_b_s((byte)4);
                    return;
                }
            } else
            if(oneMenuIndex == 4)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.void_b_E((byte)15);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.void_b_F((byte)16);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.void_b_G((byte)18);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.void_b_H((byte)19);
                    return;
                }
            } else
            if(oneMenuIndex == 5)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.void_b_s((byte)22);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.void_b_s((byte)23);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    s_void_b_a((byte)24);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    sango.begain();
                    return;
                }
            }
        // fall through

        case 32: // ' '
            // Back key: the first press leaves the submenu. Only at the top level does it return
            // to the state held in gameThread.X.
            if(inSubMenu)
            {
                inSubMenu = false;
                return;
            }
            gameThread.void_b_s(gameThread.X);
            break;

        default:
            return;
        }
	}

	/**
	 * Handles a key press on the map cursor. The meaning of confirm depends on the mode in
	 * gameThread.X. Dismissing a tip also sets j_byte_fld to 1.
	 */
	public void void_j() {
		if(isTip){
		    isTip = false;
		    gameThread.j_byte_fld = 1;
		    return;
		}
		
		switch(keyValue)
		{
		case 1: // '\001'
		    // The cursor is kept within x 6..74 and y 0..58. These bounds index map_array, so they
		    // must stay inside its dimensions.
		    if(cursorX > 6)
		        cursorX--;
		    break;

		case 4: // '\004'
		    if(cursorY > 0)
		        cursorY--;
		    break;

		case 2:  // '\002'
		    if(cursorX < 74)
		        cursorX++;
		    break;
		 
		case 8: // '\b'
		    if(cursorY < 58)
			    cursorY++;
		    break;
		    
		case 32: // ' '
		    // In mode 111 (ruler choice), back resets menuState and calls s_void_b_a(1). In any
		    // other mode it calls void_bi_b with arguments 1 and 1.
		    if(gameThread.X == 111){
		    	menuState = 0;
		    	s_void_b_a((byte)1);
			  
		    } else{
		    	gameThread.void_bi_b((byte)1, 1);
		    }
		    break;

		case 16: // '\020'
		switch(gameThread.X) {
		case 0:
		    // A map_array entry above 0 is the id of the city under the cursor. Zero or negative
		    // means no city is there.
		    if(map_array[cursorX][cursorY] > 0)
		    {
		    	// Mode 0 accepts only cities whose owner is the human player's king.
		    	Country country = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		        byte cityId = map_array[cursorX][cursorY];
		        if(country.countryKingId == CityListCache.getCityByCityId(cityId).cityBelongKing)
		        {
		            gameThread.void_bi_b(cityId, 0);
		            return;
		        }
		    }
		    break;

		    
		case 1:
		case 12:

		    // Modes 1 and 12 accept a different city that has the same owner as
		    // gameThread.tarCity. A match on a city cell returns even when it is rejected.
		    if(map_array[cursorX][cursorY] > 0)
		    {
		        byte cityId = map_array[cursorX][cursorY];
		        if(gameThread.tarCity != cityId && CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing == CityListCache.getCityByCityId(cityId).cityBelongKing && gameThread.tarCity != cityId)
		            gameThread.void_bi_b(cityId, 0);
		        return;
		    }
		    break;

		    
		case 4:
		    if(map_array[cursorX][cursorY] > 0)
		    {
		        byte cityId = map_array[cursorX][cursorY];
		        gameThread.void_bi_b(cityId, 0);
		        return;
		    }
		    break;

		    
		// Mode 3 accepts a city that is not the player's, is connected to tarCity, and is not
		// covered by the player's alliance check.
		case 3:
		    if(map_array[cursorX][cursorY] > 0)
		    {
		        byte cityId = map_array[cursorX][cursorY];
		        Country country = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		        City city = CityListCache.getCityByCityId(cityId);
		        if(country.countryKingId != city.cityBelongKing && city.isConnected(gameThread.tarCity) && !country.isAlliance(cityId))
		            gameThread.void_bi_b(cityId, 0);
		        return;
		    }
		    break;

		    
		case 20:
		case 21:
		    if(map_array[cursorX][cursorY] > 0)
		    {
		        byte cityId = map_array[cursorX][cursorY];
		        printInfo((new StringBuffer("objCity:")).append(cityId).toString());
		        // Modes 20 and 21 accept a city that has an owner (cityBelongKing > 0) and whose
		        // owner differs from tarCity's.
		        if(CityListCache.getCityByCityId(cityId).cityBelongKing > 0 && CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing != CityListCache.getCityByCityId(cityId).cityBelongKing)
		            gameThread.void_bi_b(cityId, 0);
		        return;
		    }
		    break;

		    
		case 22: // '\026'
		    if(map_array[cursorX][cursorY] > 0)
		    {
		        byte cityId = map_array[cursorX][cursorY];
		        // Mode 22 does not call void_bi_b. It stores the player's own city as tarCity and
		        // sets j_byte_fld to 1.
		        if(CityListCache.getCityByCityId(cityId).cityBelongKing == CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId)
		        {
		            gameThread.tarCity = cityId;
		            gameThread.j_byte_fld = 1;
		            return;
		        }
		    }
		    break;

		    
		case 111:
		    if(map_array[cursorX][cursorY] > 0)
		        if(CityListCache.getCityByCityId(map_array[cursorX][cursorY]).cityBelongKing == 0)
		        {
		            Country country = gameThread.void_b_N(map_array[cursorX][cursorY]);
		            gameThread.X = 0;
		            gameThread.void_b_p(country.countryId);
		            return;
		        } else{
		            isTip = true;
		            tipText = "请选择空城!";
		        }
		    break;
		    
		default:
		    break;
		}
		break;
		}
		// Reached after cursor moves, back, and any confirm that did not return.
		void_X();
	}


	//设置按键的键值
	public void setKeyValue(byte byte0)
    {
        keyValue = byte0;
    }
	
    //获得键盘的键值
    public int getKeyValue()
    {
        return keyValue;
    }
    //加载图片的函数
    public synchronized Image getImageByImageId2(int IMAGEPATH_NUM)
    {
        Image image = null;
        byte data[] = null;
        int length = 0;
        String path = (new StringBuffer("/lib")).append(IMAGEPATH_NUM).append(".jg").toString();
        path = "/lib400.png";
        InputStream inputstream = null;
        try
        {
            inputstream = getClass().getResourceAsStream(path);
            length = inputstream.available();
            data = new byte[length];
            length = inputstream.read(data);
        }
        catch(Exception exception)
        {
            System.err.println((new StringBuffer("加载图片")).append(path).append("失败！").toString());
            exception.printStackTrace();
        }
        try{
        	image = Image.createImage(path);
        } catch (Exception ex){
        	ex.printStackTrace();
        	return image;
        } finally {
	    	//使用的数据源流使用完后要释放掉
	        try {
            	// The stream is closed in finally on both the success and the failure path of
            	// createImage.
            	inputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        inputstream = null;//GC自动回收
        }
        return image;
    }
	/**
	 * Loads a resource whose first 16 bytes are overwritten with the PNG header before decoding. A
	 * read failure returns null before the overwrite.
	 */
	private synchronized Image getImageByImageId(String img_path)
	{
		printInfo((new StringBuffer("*****！！！！！！！！！！！！！！createImage:lib")).append(img_path).append("jg").toString());
		Image image = null;
		//创建一个byte类型数组
		byte data[] = null;
		int length = 0;
		InputStream inputstream = null;
	        try{
        	inputstream = getClass().getResourceAsStream(img_path);
			length = inputstream.available();
			data = new byte[length];
			// length becomes the count actually read, and only that many bytes are decoded.
			length = inputstream.read(data);
			//使用的数据源流使用完后要释放掉
			inputstream.close();
	         inputstream = null;//GC自动回收
		}catch(Exception exception){
		return null;
		}
		//恢复PNG文件头
	    data[0] = (byte) 0x89;
		data[1] = (byte) 0x50;
		data[2] = (byte) 0x4E;
		data[3] = (byte) 0x47;
		data[4] = (byte) 0x0d;
		data[5] = (byte) 0x0A;
		data[6] = (byte) 0x1A;
		data[7] = (byte) 0x0A;
		data[8] = 0;
		data[9] = 0;
		data[10] = 0;
		data[11] = (byte) 0x0D;
		data[12] = (byte) 0x49;
		data[13] = (byte) 0x48;
		data[14] = (byte) 0x44;
		data[15] = (byte) 0x52;	
		try {
			image = Image.createImage(data, 0, length);
		} catch (Exception e) {
			System.out.println((new StringBuffer("Create Image Error!")).append(img_path).toString());
		}
		return image;
	}
	/**
	 * Reads "/lib<N>.jg". For example, N = 14 reads "/lib14.jg". The header is overwritten for
	 * every number except 400.
	 */
	private synchronized Image getImageByImageId(int IMAGEPATH_NUM) {
		printInfo((new StringBuffer("*****！！！！！！！！！！！！！！createImage:lib")).append(IMAGEPATH_NUM).append("jg").toString());
		Image image = null;
		//创建一个byte类型数组
		byte data[] = null;
		int length = 0;
		String path = (new StringBuffer("/lib")).append(IMAGEPATH_NUM).append(".jg").toString();
		InputStream inputstream = null;
	    try
	    {
	    	inputstream = getClass().getResourceAsStream(path);
	        length = inputstream.available();
	        data = new byte[length];
	        length = inputstream.read(data);
	        	//使用的数据源流使用完后要释放掉
	        inputstream.close();
	        inputstream = null;//GC自动回收
	    }
		catch(Exception exception)
		{
			System.err.println((new StringBuffer("加载图片")).append(path).append("失败！").toString());
			exception.printStackTrace();
		}
		//恢复PNG文件头,400号图片除外
		if(IMAGEPATH_NUM!=400){
		    data[0] = (byte) 0x89;
			data[1] = (byte) 0x50;
			data[2] = (byte) 0x4E;
			data[3] = (byte) 0x47;
			data[4] = (byte) 0x0d;
			data[5] = (byte) 0x0A;
			data[6] = (byte) 0x1A;
			data[7] = (byte) 0x0A;
			data[8] = 0;
			data[9] = 0;
			data[10] = 0;
			data[11] = (byte) 0x0D;
			data[12] = (byte) 0x49;
			data[13] = (byte) 0x48;
			data[14] = (byte) 0x44;
			data[15] = (byte) 0x52;
	    } 
		try {
			image = Image.createImage(data, 0, length);
		} catch (Exception e) {
			System.out.println((new StringBuffer("Create Image Error!")).append(path).toString());
		}
		return image;
	}
	
	/**********************avatar***********************/
	private Image getGeneralImageByGeneralId(short generalID) {
		General general = GeneralListCache.getGeneral(generalID);
		String avatarId = "";
		if (general == null) {
			avatarId = "/0.png";
		}else {
			avatarId = general.headImage;
		}
		return getGeneralImageByImageId(avatarId);
	}
	private Image getGeneralImageByImageId(short avatarId) {
		String path = (new StringBuffer("/").append(avatarId).append(".png").toString());
		return getGeneralImageByImageId(path);
	}
	/**
	 * Returns null when the image cannot be created. The failure is printed only while isPrintInfo
	 * is set.
	 */
	private Image getGeneralImageByImageId(String path) {
		Image avatar2 = null;
		try {
			avatar2 = Image.createImage(path);
		} catch (Exception e) {
			printInfo((new StringBuffer("Load avatar2 error - ")).append(path).toString());
		}
		return avatar2;
	}
	

	/**
	 * Debug output is written only when isPrintInfo is true.
	 */
	void printInfo(String s)
    {
        if(isPrintInfo)
            System.out.println(s);
    }

	//显示君主选择界面
    private void void_G_T(Graphics g)
    {
        byte infoX = 120;
        byte infoY = 95;
        byte iconLeft = 109;
        int iconTop = 125;
        g.drawImage(backgroundImage, 0, 0, 0);
	    g.drawImage(curImage_array[2], 90, 40, 20);    
        // Ten icons are laid out in two columns 51 px apart and rows 28 px apart. Index 5 lands at
        // (160, 181). Icon 7 takes its source from x 220 instead of 140.
        for(byte iconIndex = 0; iconIndex < 10; iconIndex++)
            if(iconIndex == 7)
                g.drawRegion(curImage_array[4], 220, 0, 20, 20, 0, iconLeft + iconIndex % 2 * 51, (iconIndex / 2) * 28 + iconTop, 0);
            else
                g.drawRegion(curImage_array[4], iconIndex * 20, 0, 20, 20, 0, iconLeft + iconIndex % 2 * 51, (iconIndex / 2) * 28 + iconTop, 0);
        g.setColor(12359020);
        // The highlight uses the same 25 px row pitch as the names drawn below, so selectedCountry
        // n lines up with country id n.
        g.fillRect(18, 25 * selectedCountry + 20, 72, highlightHeight);
        // The +1 makes the loop cover ids 1..getCountrySize(). Id 0 is never listed.
        byte countrySize = (byte)(CountryListCache.getCountrySize() + 1);
        for(byte countryId = 1; countryId < countrySize; countryId++)
        {
        	g.setColor(0X000000);
            Country country = CountryListCache.getCountryByCountryId(countryId);
            // A country with king id 0 is the self-made entry: it shows "自建" and a city count of 0
            // instead of a general's name.
            if(country.countryKingId == 0){
	            g.setColor(0X000000);
	            g.drawString("自建", 20, 20 + 25 * countryId, 20);
	            g.drawString("=0", 70, 21 + 25 * countryId, 20);
	            drawCityUI(g, countryId, 55, 22 + 25 * countryId);
            } else {
	            g.setColor(0X000000);  
	            g.drawString(GeneralListCache.getGeneral(country.countryKingId).generalName, 20, 20 + 25 * countryId, 20);
	            g.drawString((new StringBuffer("=")).append(String.valueOf(country.getHaveCityNum())).toString(), 70, 21 + 25 * countryId, 20);
	            drawCityUI(g, countryId, 55, 22 + 25 * countryId);
            }
        }
        g.drawImage(curImage_array[3], infoX - 20, infoY - 47, 20);
        g.setColor(0);
        g.drawRect(infoX - 20, infoY - 47, curImage_array[3].getWidth(), curImage_array[3].getHeight());
        g.setColor(16777215);
        // Index 8 is treated as the self-made choice, and no king is looked up for it. Any other
        // index must map to a country whose king id is in GeneralListCache.
        if(selectedCountry != 8)
        {
            g.setColor(16777215);
            short generalId = CountryListCache.getCountryByCountryId(selectedCountry).countryKingId;
            General general = GeneralListCache.getGeneral(generalId);
            g.drawString(general.generalName, infoX + 52, infoY - 32, 20);
            g.setColor(16275794);
            g.drawString((new StringBuffer("LV. ")).append(String.valueOf(general.level)).toString(), infoX + 57, infoY - 5, 20);
            g.drawString(d.GeneralGrade[general.getGeneralGrade()], infoX + 57, infoY + 10, 20);
            g.drawString(String.valueOf(general.lead), infoX + 10, infoY + 30, 20);
            g.drawString(String.valueOf(general.political), infoX + 60, infoY + 30, 20);
            g.drawString(String.valueOf(general.force), infoX + 10, infoY + 60, 20);
            g.drawString(String.valueOf(general.IQ), infoX + 60, infoY + 60, 20);
            g.drawString(String.valueOf(general.getCurPhysical()), infoX + 10, infoY + 88, 20);
            g.drawString(String.valueOf(general.moral), infoX + 60, infoY + 88, 20);
            g.drawString(String.valueOf(general.generalSoldier), infoX + 10, infoY + 115, 20);
            // Experience is shown in hundreds. For example, 1250 is shown as 12.
            g.drawString(String.valueOf(general.experience / 100), infoX + 60, infoY + 115, 20);
            g.drawString(WeaponsListCache.getWeapon(general.weapon).weaponName, infoX + 10, infoY + 143, 20);
            g.drawString(WeaponsListCache.getWeapon(general.armor).weaponName, infoX + 60, infoY + 143, 20);
        } else
        {
            g.setColor(16777215);
            g.drawString("自建", infoX + 52, infoY - 32, 20);
        }
        g.drawImage(tabImage, 110 + tabIndex * 47, 274, 0);
        // The title bar image is loaded on first draw and then reused.
        if(titleBarImage == null)
            titleBarImage = getImageByImageId(14);
        g.drawRegion(titleBarImage, 0, 0, 29, 17, 0, 118, 270, 20);
        g.drawRegion(titleBarImage, 29, 0, 29, 17, 0, 165, 270, 20);
        void_GS_b(g, "君主选择");
        void_G_d(g);
    }
    
    /**
     * Draws a small house-shaped marker 12 px wide: a light outline with the country's color
     * inside.
     */
    private void drawCityUI(Graphics g, byte countryID, int startX, int startY)
    {
        g.setColor(16579836);
        g.fillRect(startX + 3, startY, 6, 3);
        g.fillRect(startX, startY + 3, 12, 8);
        g.setColor(CountryListCache.getCountryColor(countryID));
        g.fillRect(startX + 4, startY + 1, 4, 2);
        g.fillRect(startX + 1, startY + 4, 10, 6);
        g.setColor(0xffffff);
    }
    
    private void drawCityIco(Graphics g, byte countryId, int x, int y) {
        g.setColor(CountryListCache.getCountryColor(countryId));
        // Map cells are 4 px. Cell (10, 10) gives an 8x8 square at pixels 36..43, with outlines
        // one pixel outside and one pixel inside it.
        g.fillRect(x * 4 - 4, y * 4 - 4, 8, 8);
        g.setColor(0);
        g.drawRect(x * 4 - 5, y * 4 - 5, 9, 9);
        g.drawRect(x * 4 - 3, y * 4 - 3, 5, 5);
        g.setColor(0xffffff);
    }
    
    private void drawSecondaryMenu(Graphics g){
        //画一级菜单
        g.drawRegion(curImage_array[3], 0, 0, 230, 24, 0, menuX >> 1, 298, Graphics.BOTTOM | Graphics.HCENTER);
            
        //画二级菜单
        g.drawRegion(curImage_array[3], 0, (oneMenuIndex + 1) * 24, 230, 24, 0, menuX >> 1, 298, Graphics.BOTTOM | Graphics.HCENTER);

        //光标位置
        g.setColor(0xFFFF00);
        // Submenu items are spaced 42 px apart. twoMenuIndex 2 puts the box at x 103.
        g.drawRect(21 - 2 + 42 * (twoMenuIndex), 280 - 2, 34, 15);
    }
	
}
