/*
 * Pairs an allied country id with the months the alliance has left.
 */
package entity;

/*
 * 同盟: 结盟国家的id和同盟剩余的月数
 */
public class Alliance {
	public byte countryId;// 结盟国家id
	public byte Months;// 同盟剩余月数

	public Alliance() {
	}

	public Alliance(byte countryId, byte months) {
		this.countryId = countryId;
		this.Months = months;
	}
}
