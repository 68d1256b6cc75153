import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import java1.GameInfo;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Screen controller for the game; each screen is identified by a byte id held in curScreenID, and
 * changeScreen is the single place where one screen's state is torn down and the next one's images
 * and counters are set up.
 */
public class MyGameCanvas extends GameCanvas implements CommandListener
{

    /**
     * Runs in two passes: the first switch still sees the old curScreenID and clears what that
     * screen left behind, the second runs after the id is replaced and loads what the new screen
     * needs. Swapping the order would clear the new screen's state instead of the old one's. The
     * method is synchronized so a screen change cannot interleave with another change on the same
     * canvas.
     */
    public synchronized void changeScreen(byte screenID)
    {
        printInfo((new StringBuffer()).append("curScreenID:").append(curScreenID).toString());
        // Teardown pass for the screen being left; curScreenID has not been overwritten yet, so
        // these cases match the old screen.
        switch(curScreenID){
            case 0: //  '\0'
                setCurImage_arrayOfNull();
                break;

            case 1: // '\001'
                break;

            case 2: // '\002'
                break;

            case 3: // '\003'
                break;

            case 4: // '\004'
                setCurImage_arrayOfNull();
                break;

            case 10: // '\n'
                setCurImage_arrayOfNull();
                break;

            case 11: // '\013'
                setCurImage_arrayOfNull();
                break;

            case 5: // '\005'
                setCurImage_arrayOfNull();
                infPage = 0;
                cityInfoShown = false;
                break;

            case 6: // '\006'
                setCurImage_arrayOfNull();
                menuReady = false;
                oneMenuIndex = 0;
                // No break here on purpose: leaving screen 6 also resets the list position, cursor
                // and choose mode exactly as leaving screen 7 does.
                twoMenuIndex = 0;
                // falls through to the list reset of screen 7

            case 7: // '\007'
                setCurImage_arrayOfNull();
                listStart = 0;
                cityInfoShown = false;
                scrollOffset = 0;
                chooseMode = false;
                break;

            case 8: // '\b'
                setCurImage_arrayOfNull();
                for(int i = 0; i < 4; i++)
                    selectFlags[i] = 0;

                break;

            case 9: // '\t'
                for(int j = 0; j < 3; j++)
                    tradeCounts[j] = 0;

                setCurImage_arrayOfNull();
                // The second call repeats the first; removing one leaves behavior unchanged as far
                // as this method shows.
                setCurImage_arrayOfNull();
                break;

            case 12: // '\f'
                setCurImage_arrayOfNull();
                for(int k = 0; k < 4; k++)
                    selectFlags[k] = 0;

                rewardPoints = 0;
                break;

            case 13: // '\r'
                setCurImage_arrayOfNull();
                break;

            case 14: // '\016'
                for(int l1 = 0; l1 < 4; l1++)
                    selectFlags[l1] = 0;

                setCurImage_arrayOfNull();
                transferGold = 0;
                transferFood = 0;
                break;

            case 15: // '\017'
                setCurImage_arrayOfNull();
                break;

            case 16: // '\020'
                setCurImage_arrayOfNull();
                for(int i1 = 0; i1 < 4; i1++)
                    selectFlags[i1] = 0;

                hunmanInWar = false;
                break;

            case 17: // '\021'
                setCurImage_arrayOfNull();
                buyIndex = 0;
                hunmanInWar = false;
                break;

            case 19: // '\023'
                setCurImage_arrayOfNull();
                break;

            case 20: // '\024'
                setCurImage_arrayOfNull();
                break;

            case 21: // '\025'
                setCurImage_arrayOfNull();
                showSiege = false;
                // About 60 of every 100 random values (remainder 0 to 60, inclusive, for a
                // non-negative result) give mode 1, the rest give mode 0; eventAccepted starts
                // false only in mode 1.
                eventMode = (byte)(!(int_sjs() % 100 > 60) ? 1 : 0);
                if(eventMode == 1)
                    eventAccepted = false;
                else
                    eventAccepted = true;
                break;

            case 22: // '\026'
                setCurImage_arrayOfNull();
                eventStage = 0;
                eventRound = 1;
                eventChoice = 0;
                eventResult = 0;
                eventExtra = 0;
                eventAccepted = true;
                eventMode = 0;
                eventOffered = false;
                eventCount = 0;
                eventLevel = 0;
                eventTurn = 0;
                eventDone = false;
                // -1 marks that no event target has been chosen yet.
                eventTarget = -1;
                eventActive = true;
                isTip = false;
                break;

            case 18: // '\022'
                break;

            case 27: // '\033'
                nameInput.setString("");
                setCurImage_arrayOfNull();
                // Requests a collection after the text field and images are released, before the
                // next screen loads its own images.
                System.gc();
                break;

            default:
                break;
        }
        // From here on curScreenID names the new screen; everything below sets that screen up.
        curScreenID = screenID;
        printInfo((new StringBuffer()).append("nextScreenID:").append(curScreenID).toString());
        switch(curScreenID){
            case 0: // '\0'
                curImage_array[0] = getImageByImageId(300);
                GameInfo.readMaxrestainGeneralFromFile();
                break;

            case 1: // '\001'
                curImage_array[0] = getImageByImageId(106);

                curImage_array[1] = getImageByImageId(107);

                // Images kept in the cachedImage fields are loaded only once and survive screen
                // changes, unlike curImage_array, which is cleared on most teardowns.
                if(cachedImage109 == null)
                    cachedImage109 = getImageByImageId(109);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);

                if(cachedImage20 == null)
                    cachedImage20 = getImageByImageId(20);

                // When no action is pending the screen is shown as is; otherwise actionType
                // decides the follow-up: 0 calls void_i_b(1), 1 does nothing more, and any other
                // value calls void_o() and then void_i_b(1).
                if(!actionPending)
                    break;
                if(actionType == 0)
                {
                    void_i_b(1);
                    break;
                }
                if(actionType == 1)
                    break;
                void_o();
                void_i_b(1);
                break;

            case 4: // '\004'
                curImage_array[0] = getImageByImageId(1);

                curImage_array[1] = getImageByImageId(2);

                void_X();
                if(!actionPending)
                    break;
                if(actionType == 0)
                {
                    void_i_b(1);
                    break;
                }
                // Here actionType 2 is the value that stops further handling; any other non-zero
                // value calls void_o() and then void_i_b(2).
                if(actionType == 2)
                    break;
                void_o();
                void_i_b(2);
                break;

            case 10: // '\n'
                if(cachedImage303 == null)
                    cachedImage303 = getImageByImageId(303);
                curImage_array[0] = getGeneralImageByGeneralId(gameThread.tipsGeneralId);
                void_S_b("\u6267\u884c\u7ed3\u679c");
                break;

            case 5: // '\005'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage303 == null)
                    cachedImage303 = getImageByImageId(303);

                if(skillImage == null)
                    skillImage = getImageByImageId(320);

                 curImage_array[3] = getImageByImageId(10);
                // A city with cityBelongKing above 0 shows the first general of its office list;
                // otherwise general 0's image is shown and the basic city info panel opens at once
                // with cityInfoState 1.
                if(CityListCache.getCityByCityId(gameThread.curCity).cityBelongKing > 0)
                {
                    curImage_array[0] = getImageByImageId(15);
                    curImage_array[1] = getGeneralImageByGeneralId(CityListCache.getCityByCityId(gameThread.curCity).getCityOfficeGeneralIdArray()[0]);
                    curImage_array[2] = curImage_array[1];
                    if(cachedImage14 == null)
                        cachedImage14 = getImageByImageId(14);
                } else
                {
                    curImage_array[1] = getGeneralImageByGeneralId((short)0);
                    cityInfoShown = true;
                    void_S_b("\u57ce\u5e02\u57fa\u672c\u4fe1\u606f");
                    cityInfoState = 1;
                }
                break;

            case 6: // '\006'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage303 == null)
                    cachedImage303 = getImageByImageId(303);
                curImage_array[0] = getGeneralImageByGeneralId(CityListCache.getCityByCityId(gameThread.tarCity).prefectId);
                curImage_array[1] = getImageByImageId(10);
                curImage_array[2] = getImageByImageId(12);
                curImage_array[3] = getImageByImageId(400);
                curImage_array[4] = getImageByImageId(15);
                if(!actionPending)
                    break;
                if(actionType == 0)
                {
                    void_i_b(1);
                    break;
                }
                if(actionType == 2)
                    break;
                void_o();
                void_i_b(2);
                break;

            case 7: // '\007'
                curImage_array[0] = getImageByImageId(13);
                // Picks which general list the page shows: the office list of city p_byte_fld, the
                // choose list when X is 3 and Y is 5 (which also turns chooseMode on), or else the
                // list of generals able to act.
                if(gameThread.d_boolean_fld)
                {
                    generalIdList = CityListCache.getCityByCityId(gameThread.p_byte_fld).getCityOfficeGeneralIdArray();
                    generalCount = CityListCache.getCityByCityId(gameThread.p_byte_fld).getCityGeneralNum();
                } else
                if(gameThread.X == 3 && gameThread.Y == 5)
                {
                    chooseMode = true;
                    generalIdList = gameThread.chooseGeneralIdArray;
                    generalCount = gameThread.chooseGeneralNum;
                } else
                {
                    generalIdList = gameThread.canToDoGeneral_Array;
                    generalCount = gameThread.canToDoGeneralNum;
                }
                // Ten generals per page, rounded up: 25 generals give (24/10)+1 = 3 pages, 10 give
                // 1, and 0 still gives 1 because Java division truncates -1/10 to 0.
                pageCount = (byte)(((generalCount - 1) / 10) + 1);
                pageIndex = 0;
                break;

            case 18: // '\022'
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage109 == null)
                    cachedImage109 = getImageByImageId(109);
                recordSelected = false;
                void_S_b("\u8bf7\u9009\u62e9\u8bb0\u5f55");
                break;

            case 8: // '\b'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[0] = getImageByImageId(89);
                curImage_array[1] = getImageByImageId(16);
                curImage_array[2] = getImageByImageId(96);
                recruitReady = false;
                recruitLocked = false;
                recruitActive = true;
                recruitIndex = 0;
                recruitSoldiers = 0;
                recruitSelected = 0;
                recruitGold = 0;
                for(int j = 0; j < 4; j++)
                    selectFlags[j] = 0;

                // Shown text gives the recruit price: 100 soldiers cost 20 gold.
                void_S_b("\u5f81100\u5175 \u9700 20\u91d1");
                // Same ten-per-page count as the general list, taken from the number of generals
                // in the target city.
                pageCount = (byte)(((CityListCache.getCityByCityId(gameThread.tarCity).getCityGeneralNum() - 1) / 10) + 1);
                pageIndex = 0;
                break;

            case 9: // '\t'
                curImage_array[1] = getImageByImageId(16);
                curImage_array[2] = getImageByImageId(309);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);

                void_S_b((new StringBuffer()).append("\u57ce\u5185\u91d1\u5b50:").append(CityListCache.getCityByCityId(gameThread.tarCity).getMoney()).append("\u7cae\u98df: ").append(CityListCache.getCityByCityId(gameThread.tarCity).getFood()).append("\u5b9d:").append(CityListCache.getCityByCityId(gameThread.tarCity).treasureNum).toString());
                // Caps the amount that can move from the target city so the current city ends at
                // no more than 30000. Example: target 20000, current 15000 gives 30000 - 15000 =
                // 15000; target 5000, current 15000 gives the full 5000. The result is cast to
                // short.
                tradeAmounts[0] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).getMoney() + CityListCache.getCityByCityId(gameThread.curCity).getMoney()) <= 30000) ? CityListCache.getCityByCityId(gameThread.tarCity).getMoney() : 30000 - CityListCache.getCityByCityId(gameThread.curCity).getMoney());
                tradeAmounts[1] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).getFood() + CityListCache.getCityByCityId(gameThread.curCity).getFood()) <= 30000) ? CityListCache.getCityByCityId(gameThread.tarCity).getFood() : 30000 - CityListCache.getCityByCityId(gameThread.curCity).getFood());
                // Same cap for treasures with a limit of 99: target 60 and current 50 give 99 - 50
                // = 49.
                tradeAmounts[2] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).treasureNum + CityListCache.getCityByCityId(gameThread.curCity).treasureNum) <= 99L) ? (short)CityListCache.getCityByCityId(gameThread.tarCity).treasureNum : 99 - CityListCache.getCityByCityId(gameThread.curCity).treasureNum);
                break;

            case 11: // '\013'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage303 == null)
                    cachedImage303 = getImageByImageId(303);
                curImage_array[0] = getGeneralImageByGeneralId(gameThread.HMGeneralId);
                void_S_b("\u6267\u884c\u7ed3\u679c");
                break;

            case 3: // '\003'
                break;

            case 12: // '\f'
                rewardPoints = 0;
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[1] = getImageByImageId(16);
                curImage_array[4] = getGeneralImageByGeneralId(gameThread.HMGeneralId);
                curImage_array[5] = getImageByImageId(309);
                void_S_b("\u541b\u4e3b\u7292\u8d4f\u5c06\u58eb");
                break;

            case 13: // '\r'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[1] = getGeneralImageByGeneralId(gameThread.HMGeneralId);
                void_S_b((new StringBuffer()).append("\u5c06\u6d88\u8017\u91d1\u5b50").append(gameThread.eventId).toString());
                break;

            case 14: // '\016'
                curImage_array[0] = getImageByImageId(16);
                curImage_array[1] = getImageByImageId(308);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[4] = getImageByImageId(309);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                // Starting amounts for this screen are the target city's whole money and food,
                // with no cap applied.
                tradeAmounts[0] = CityListCache.getCityByCityId(gameThread.tarCity).getMoney();
                tradeAmounts[1] = CityListCache.getCityByCityId(gameThread.tarCity).getFood();
                void_S_b((new StringBuffer()).append("\u57ce\u5185\u91d1\u5b50:").append(tradeAmounts[0]).append("\u7cae\u98df: ").append(tradeAmounts[1]).toString());
                break;

            case 15: // '\017'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                short kingId = CountryListCache.getCountryByCountryId(gameThread.noAllianceCountryIdArray[0]).countryKingId;
                curImage_array[0] = getGeneralImageByGeneralId(kingId);
                void_S_b("\u8bf7\u9009\u62e9\u52bf\u529b\u8fdb\u884c\u64cd\u4f5c");
                break;

            case 16: // '\020'
                for(int k = 0; k < 4; k++)
                    selectFlags[k] = 0;

                sacrificeMode = true;
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[1] = getImageByImageId(16);
                curImage_array[2] = getImageByImageId(308);
                curImage_array[3] = getImageByImageId(309);
                if(hunmanInWar)
                {
                    // Gold is weighted 4/3 against food so that gold*4/3 + food stays at or under
                    // 30000. Example: gold 15000, food 12000 gives 20000 + 12000 = 32000, so gold
                    // is cut to (30000 - 12000) * 3 / 4 = 13500.
                    tradeAmounts[0] = (short)(((gameThread.hunmanMoney_inWar * 4) / 3 + gameThread.hunmanGrain_inWar) <= 30000 ? (short)gameThread.hunmanMoney_inWar : (30000 - gameThread.hunmanGrain_inWar) * 3 / 4);
                    // Mirror of the gold line with food weighted 3/4: food 12000, gold 22000 gives
                    // 9000 + 22000 = 31000, so food becomes (30000 - 22000) * 4 / 3 = 10666 after
                    // integer division.
                    tradeAmounts[1] = (short)(((gameThread.hunmanGrain_inWar * 3) / 4 + gameThread.hunmanMoney_inWar) <= 30000 ? (short)gameThread.hunmanGrain_inWar : (30000 - gameThread.hunmanMoney_inWar) * 4 / 3);
                } else
                {
                    // Same 4/3 weighting as the war case, but using the target city's money and
                    // food instead of the war totals.
                    tradeAmounts[0] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).getMoney() * 4) / 3 + CityListCache.getCityByCityId(gameThread.tarCity).getFood()) <= 30000 ? (short)CityListCache.getCityByCityId(gameThread.tarCity).getMoney() : (30000 - CityListCache.getCityByCityId(gameThread.tarCity).getFood()) * 3 / 4);
                    tradeAmounts[1] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).getFood() * 3) / 4 + CityListCache.getCityByCityId(gameThread.tarCity).getMoney()) <= 30000 ? (short)CityListCache.getCityByCityId(gameThread.tarCity).getFood() : (30000 - CityListCache.getCityByCityId(gameThread.tarCity).getMoney()) * 4 / 3);
                }
                break;

            case 17: // '\021'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                curImage_array[0] = getImageByImageId(93);
                curImage_array[1] = getImageByImageId(16);
                void_S_b("\u8bf7\u9009\u62e9\u8d2d\u4e70\u7684\u5175\u5668");
                break;

            case 19: // '\023'
                // Event ids from 14 upward, except 20, use the cached image 20; all others load
                // image 11 into slot 1.
                if(gameThread.eventId >= 14 && gameThread.eventId != 20)
                {
                    if(cachedImage20 == null)
                        cachedImage20 = getImageByImageId(20);
                }
                else
                {
                    curImage_array[1] = getImageByImageId(11);
                }
                void_d();
                break;

            case 20: // '\024'
                void_q();
                curImage_array[0] = getImageByImageId(2);
                curImage_array[4] = getImageByImageId(31);
                curImage_array[5] = getImageByImageId(51);
                curImage_array[6] = getImageByImageId(52);
                if(!actionPending)
                    break;
                if(actionType == 0)
                {
                    void_i_b(1);
                    break;
                }
                // Here actionType 3 is the value that stops further handling; any other non-zero
                // value calls void_o() and then void_i_b(3).
                if(actionType == 3)
                    break;
                void_o();
                void_i_b(3);
                break;

            case 2: // '\002'
                break;

            case 21: // '\025'
                warTurn = 0;
                warTerrainType = byte_b_a(gameThread.warTerrain);
                curImage_array[0] = getImageByImageId(98);
                // Terrain type 3 adds the siege image in slot 8 and turns showSiege on; leaving
                // screen 21 turns showSiege off again.
                if(warTerrainType == 3)
                {
                    curImage_array[8] = getImageByImageId(306);
                    showSiege = true;
                }
                curImage_array[9] = getImageByImageId(56);
                curImage_array[4] = getImageByImageId(63);
                curImage_array[2] = getImageByImageId(58);
                curImage_array[1] = getImageByImageId(305);
                curImage_array[5] = getGeneralImageByGeneralId(hunmanGeneralId);
                curImage_array[6] = getGeneralImageByGeneralId(AIGeneralId);
                break;

            case 22: // '\026'
                // Vertical drawing offset used by this screen.
                imageOffsetY = 210;
                curImage_array[0] = getImageByImageId(59);
                curImage_array[1] = getImageByImageId(60);
                curImage_array[3] = getGeneralImageByGeneralId(hunmanGeneralId);
                curImage_array[2] = getImageByImageId(304);
                break;

            case 23: // '\027'
                gameThread.void_k();
                curImage_array[1] = getImageByImageId(11);
                if(gameThread.eventId == 1)
                {
                    curImage_array[0] = getImageByImageId(132);
                    // gameThread.eventId indexes d.l directly, so it must be a valid index into
                    // that array.
                    void_S_b((new StringBuffer()).append(GeneralListCache.getGeneral(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId).generalName).append(d.l[gameThread.eventId]).toString());
                    eventDetailShown = true;
                } else
                {
                    curImage_array[0] = getImageByImageId(131);
                    void_S_b((new StringBuffer()).append(GeneralListCache.getGeneral(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId).generalName).append(d.l[gameThread.eventId]).toString());
                    // Only events other than 1 record gameThread.aw as the pending action; event 1
                    // instead opens the event detail.
                    pendingAction = gameThread.aw;
                }
                break;

            case 24: // '\030'
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                void_S_b("\u7cfb\u7edf\u73af\u5883\u8bbe\u7f6e");
                // Settings slot 0 is 0 when an action is pending and 1 otherwise.
                if(actionPending)
                    systemSettings[0] = 0;
                else
                    systemSettings[0] = 1;
                break;

            case 25: // '\031'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                void_S_b("\u4e0a\u4e0b\u952e\u6eda\u52a8\u5c4f\u5e55");
                break;

            case 26: // '\032'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                void_S_b("\u8f93\u5165\u4f1a\u5458\u4fe1\u606f");
                gameThread.void_bI();
                // The member info counts as entered only when void_bI() has left a non-null string
                // in gameThread.
                if(gameThread.d_java_lang_String_fld != null)
                    memberInfoEntered = true;
                memberInputDone = false;
                break;

            case 27: // '\033'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                curImage_array[0] = getImageByImageId(310);
                customGeneralImageId = 0;
                // Starts the custom general on the first entry of customGeneralIds; that array
                // must not be empty.
                curImage_array[1] = getGeneralImageByImageId(customGeneralIds[customGeneralImageId]);
                curImage_array[2] = getImageByImageId(104);
                byte generalAttribute[] = getCustomGeneralAttribute();
                // Copies the first six attribute bytes, so getCustomGeneralAttribute must return
                // at least six, and customAttributes must hold six.
                for(int i1 = 0; i1 < 6; i1++)
                    customAttributes[i1] = generalAttribute[i1];

                customGeneralName = "";
                customMode = 0;
                customSelected = 0;
                customCursor = 0;
                customNameSet = false;
                customSaved = false;
                break;

            case 28: // '\034'
                break;

            default:
                break;
        }
        // Clears the key value before the new screen's first frame, so a key pressed on the old
        // screen is not handled again by the new one.
        setKeyValue((byte)0);
        void_p();
    }

    public byte curScreenID;
    private Image curImage_array[];
    private Image cachedImage20;
    private Image cachedImage14;
    private Image cachedImage90;
    private Image cachedImage303;
    private Image cachedImage302;
    boolean chooseMode;
    private boolean isTip;
    private boolean menuReady;
    private byte customMode;
    private byte oneMenuIndex;
    private byte twoMenuIndex;
    private byte cityInfoState;
    private byte buyIndex;
    byte actionType;
    boolean actionPending;
    private byte listStart;
    private boolean cityInfoShown;
    private short scrollOffset;
    private short generalIdList[];
    private byte generalCount;
    private byte pageCount;
    private byte pageIndex;
    private boolean recruitReady;
    private boolean recruitLocked;
    private boolean recruitActive;
    private byte recruitIndex;
    private byte selectFlags[];
    private short recruitSoldiers;
    private byte recruitSelected;
    private short recruitGold;
    private short tradeCounts[];
    private short tradeAmounts[];
    private short rewardPoints;
    private byte infPage;
    private boolean sacrificeMode;
    private short transferGold;
    private short transferFood;
    private boolean showSiege;
    private byte warTurn;
    private byte warTerrainType;
    byte eventStage;
    byte eventRound;
    byte eventChoice;
    byte eventResult;
    byte eventExtra;
    boolean eventAccepted;
    byte eventMode;
    boolean eventOffered;
    byte eventCount;
    byte eventLevel;
    byte eventTurn;
    boolean eventDone;
    byte eventTarget;
    boolean eventActive;
    public boolean hunmanInWar;
    int imageOffsetY;
    private boolean eventDetailShown;
    private byte pendingAction;
    TextField nameInput;
    short customGeneralImageId;
    byte customAttributes[];
    short customGeneralIds[];
    private byte customCursor;
    private byte customSelected;
    private boolean customNameSet;
    private boolean customSaved;
    private String customGeneralName;
    boolean recordSelected;
    boolean memberInfoEntered;
    private boolean memberInputDone;
    private Image skillImage;
    private Image cachedImage109 ;
    private GameThread gameThread ;
    public short hunmanGeneralId;
    public short AIGeneralId;

    byte[] systemSettings;
}
