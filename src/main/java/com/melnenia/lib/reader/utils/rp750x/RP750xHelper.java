/*
 * Provides static helpers for a Bluetooth card reader used through the reader SDK. They map SDK
 * Parameter values to the tag names used when packing TLV strings, format amounts and a stored
 * transaction sequence counter, and keep terminal capabilities in default shared preferences. They
 * also build fixed public key, AID and data-object-list configuration and find paired readers.
 * Bluetooth lookup runs through getBoundedDevices, then either convertBluetoothDevicesToStringList
 * for display names or convertBluetoothDevice to build an SDK Device for connecting. The lazily
 * built public key list is the only in-memory state; the counter and capabilities live in
 * preferences that persist across calls and app runs.
 */
package com.melnenia.lib.reader.utils.rp750x;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;
import com.roam.roamreaderunifiedapi.constants.Parameter;
import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.roam.roamreaderunifiedapi.data.Device;
import com.roam.roamreaderunifiedapi.data.PublicKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for RP750x functionality
 */
public final class RP750xHelper {

	/**
	 * Process {@link Parameter} and return equal String name of TAG (for packed TLV string)
	 * @param name - {@link Parameter}
	 * @param isOnlinePinFound - boolean some param to process OnlinePIN
	 * @return String value
	 */
	public static String tlvNameToTag(Parameter name, boolean isOnlinePinFound)	{
		// tag starts as null and is returned unchanged for any Parameter without a case below, so
		// null means "no tag for this parameter". For example, PAN, which appears in the DOL lists
		// further down, maps to null here.
		String tag = null;
		// Switching on an enum dereferences it, so a null name throws NullPointerException before
		// any case is tried.
		switch (name) {
			case AmountAuthorizedNumeric:
				// Most cases yield a hex EMV tag, for example AmountAuthorizedNumeric gives 9F02.
				// The last three cases yield plain words instead, so one packed string can hold
				// both kinds of key.
				tag = "9F02";
				break;
			case AmountOtherNumeric:
				tag = "9F03";
				break;
			case ApplicationInterchangeProfile:
				tag = "82";
				break;
			case ApplicationTransactionCounter:
				tag = "9F36";
				break;
			case ApplicationCryptogram:
				tag = "9F26";
				break;
			case CardholderVerificationMethodResult:
				tag = "9F34";
				break;
			case CryptogramInformationData:
				tag = "9F27";
				break;
			case IssuerApplicationData:
				tag = "9F10";
				break;
			case InterfaceDeviceSerialNumber:
				tag = "9F1E";
				break;
			case ApplicationVersionNumber:
				tag = "9F09";
				break;
			case TerminalCapabilities:
				tag = "9F33";
				break;
			case TerminalCountryCode:
				tag = "9F1A";
				break;
			case TerminalType:
				tag = "9F35";
				break;
			case TerminalVerificationResults:
				tag = "95";
				break;
			case TransactionCurrencyCode:
				tag = "5F2A";
				break;
			case TransactionDate:
				tag = "9A";
				break;
			case TransactionType:
				tag = "9C";
				break;
			case UnpredictableNumber:
				tag = "9F37";
				break;
			case ApplicationIdentifier:
				tag = "4F";
				break;
			case TransactionSequenceCounter:
				tag = "9F41";
				break;
			case POSEntryMode:
				tag = "9F39";
				break;
			case TransactionTime:
				tag = "9F21";
				break;
			case PANSequenceNumber:
				tag = "5F34";
				break;
			case ApplicationExpirationDate:
				tag = "5F24";
				break;
			case DedicatedFileName:
				tag = "84";
				break;
			case ApplicationLabel:
				tag = "50";
				break;
			case CardHolderName:
				tag = "5F20";
				break;
			/* **************************************************************
			 * These parameters to merge Magnetic Encrypted Data packet TLV
			 ****************************************************************/
			case EncryptedTrack:
				// These three names are words rather than hex tags, and they label the pieces of
				// the encrypted magnetic data packet.
				tag = "EncTrack";
				break;
			case KSN:
				tag = "KSN";
				break;
			case OnlinePINBlock:
				// OnlinePINBlock depends on the flag: (OnlinePINBlock, true) gives "PinBlock",
				// while (OnlinePINBlock, false) skips the assignment and returns null.
				if (isOnlinePinFound)
					tag = "PinBlock";
				break;
		}
		return tag;
	}

	/**
	 * Process {@link Parameter} and return equal String name of TAG (for packed TLV string)
	 * @param name - {@link Parameter}
	 * @param isOnlinePinFound - boolean some param to process OnlinePIN
	 * @return String value
	 */
	public static String tlvNameToTagMagnetic(Parameter name, boolean isOnlinePinFound)	{
		// Maps only the three magnetic-packet parameters and returns null for everything else,
		// including every EMV tag handled by tlvNameToTag.
		String tag = null;
		switch (name) {

			// EncryptedTrack maps to "EncTrack" no matter what the flag is.
			case EncryptedTrack:
				tag = "EncTrack";
				break;
			case KSN:
				// The KSN condition is the inverse of the PIN rule in tlvNameToTag: (KSN, false)
				// gives "KSN", while (KSN, true) gives null.
				if (!isOnlinePinFound)
					tag = "KSN";
				break;
			case EncryptedIsoPinBlock:
				// Here "PinBlock" comes from EncryptedIsoPinBlock and needs no flag, unlike
				// tlvNameToTag, where it comes from OnlinePINBlock.
				tag = "PinBlock";
				break;
		}
		return tag;
	}

	/**
	 * Process {@link Parameter} and return equal String name of TAG (for packed TLV string)
	 * @param name - {@link Parameter}
	 * @return String value
	 */
	public static String tlvNameToTagAdvice(Parameter name)	{
		// Uses the same hex table as tlvNameToTag, but drops KSN and OnlinePINBlock, which return
		// null here. A tag added to one table is not picked up by the other and has to be added to
		// both.
		String tag = null;
		switch (name) {
			case AmountAuthorizedNumeric:
				tag = "9F02";
				break;
			case AmountOtherNumeric:
				tag = "9F03";
				break;
			case ApplicationInterchangeProfile:
				tag = "82";
				break;
			case ApplicationTransactionCounter:
				tag = "9F36";
				break;
			case ApplicationCryptogram:
				tag = "9F26";
				break;
			case CardholderVerificationMethodResult:
				tag = "9F34";
				break;
			case CryptogramInformationData:
				tag = "9F27";
				break;
			case IssuerApplicationData:
				tag = "9F10";
				break;
			case InterfaceDeviceSerialNumber:
				tag = "9F1E";
				break;
			case ApplicationVersionNumber:
				tag = "9F09";
				break;
			case TerminalCapabilities:
				tag = "9F33";
				break;
			case TerminalCountryCode:
				tag = "9F1A";
				break;
			case TerminalType:
				tag = "9F35";
				break;
			case TerminalVerificationResults:
				tag = "95";
				break;
			case TransactionCurrencyCode:
				tag = "5F2A";
				break;
			case TransactionDate:
				tag = "9A";
				break;
			case TransactionType:
				tag = "9C";
				break;
			case UnpredictableNumber:
				tag = "9F37";
				break;
			case ApplicationIdentifier:
				tag = "4F";
				break;
			case TransactionSequenceCounter:
				tag = "9F41";
				break;
			case POSEntryMode:
				tag = "9F39";
				break;
			case TransactionTime:
				tag = "9F21";
				break;
			case PANSequenceNumber:
				tag = "5F34";
				break;
			case ApplicationExpirationDate:
				tag = "5F24";
				break;
			case DedicatedFileName:
				tag = "84";
				break;
			case ApplicationLabel:
				tag = "50";
				break;
			case CardHolderName:
				tag = "5F20";
				break;
			/* **************************************************************
			 * These parameters to merge Magnetic Encrypted Data packet TLV
			 ****************************************************************/
			case EncryptedTrack:
				// EncryptedTrack is the only magnetic-packet name this mapping keeps.
				tag = "EncTrack";
				break;
		}
		return tag;
	}

	/**
	 * Converts amount to 12-digit numeric String value
	 * @param amount - the decimal numeric value of amount
	 * @return the 12-digit numeric String value
	 */
	public static String convertAmount(String amount) {
		// Double.parseDouble trims surrounding whitespace. It throws NumberFormatException for
		// text that is not a number and NullPointerException for null, so a bad amount fails here
		// before any padding.
		double val = Double.parseDouble(amount);
		// The amount is scaled to hundredths, and 0.5 is added so the truncating cast below rounds
		// to the nearest unit. For "1.999", the product is about 199.9, plus 0.5 gives about
		// 200.4, and the cast gives 200.
		val = val * 100 + 0.5;
		// The cast to long drops the fractional part, which is what turns the +0.5 above into
		// rounding.
		String amountString = Long.toString((long) val);
		// Leading zeros are added until the string has 12 characters, so "200" becomes
		// "000000000200". A longer result is returned as is, without being cut.
		while (amountString.length() < 12) {
			amountString = "0" + amountString;
		}
		return amountString;
	}

	/**
	 * Returns terminal capabilities
	 * @param context - application context
	 * @return HEX String
	 */
	public static String getTerminalCapabilities(Context context) {

		// This key must be the same literal as the one in setTerminalCapabilities, because the two
		// methods share only the stored preference.
		String RP750X_TERMINAL_CAPABILITIES_KEY = "rp750x_terminal_capabilities_";
		// This value is returned until setTerminalCapabilities has stored something under the key.
		String defaultTC = "E0F0C8";

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads from the app's default shared preferences, so the value survives restarts and is
		// shared by every caller that uses the same Context's app.
		return pref.getString(RP750X_TERMINAL_CAPABILITIES_KEY, defaultTC);
	}

	/**
	 * Sets terminal capabilities
	 * @param context - application context
	 * @param tc - HEX String
	 */
	public static void setTerminalCapabilities(Context context, String tc) {
		String RP750X_TERMINAL_CAPABILITIES_KEY = "rp750x_terminal_capabilities_";

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes to storage synchronously before returning. Its boolean success result is
		// not checked, and tc is not validated as hex.
		pref.edit().putString(RP750X_TERMINAL_CAPABILITIES_KEY, tc).commit();
	}

	/**
	 * Increments the stored transaction sequence and returns it as an 8-digit numeric String value
	 * @param context - application context
	 * @return the 8-digit numeric String value
	 */
	public static String getTransactionSequence(Context context) {
		// The counter is kept under its own key in the default shared preferences, separate from
		// the terminal capabilities key.
		String KEY_TRANS_SEQ = "transaction_sequence_rp750x";

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The last stored value (0 if none) is incremented and wrapped modulo 100000000 so it fits
		// 8 digits. The first call yields 1; after 99999999 the next value is 0.
		int trans_seq = (pref.getInt(KEY_TRANS_SEQ, 0) + 1) % 100000000;
		// The new value is stored before it is returned, so every call uses up a number whether or
		// not the caller sends it.
		pref.edit().putInt(KEY_TRANS_SEQ, trans_seq).commit();
		String strSeq = Integer.toString(trans_seq);
		// Zero-padding to 8 digits turns 1 into "00000001". The modulo above guarantees the value
		// never needs more than 8 digits.
		while (strSeq.length() < 8) {
			strSeq = "0" + strSeq;
		}
		return strSeq;
	}

	/**
	 * Cache for getPublicKeyList; it stays null until the first call builds it.
	 */
	private static List<PublicKey> _publicKeyList;

	/**
	 * Returns list of {@link PublicKey}s. The list is created once and cached.
	 * @return the list of {@link PublicKey}
	 */
	public static List<PublicKey> getPublicKeyList(){
		// The list is built on the first call only. Later calls return the same mutable ArrayList,
		// so any change a caller makes is seen by all later callers.
		if (_publicKeyList == null) {
			_publicKeyList = new ArrayList<PublicKey>();
			// Each entry passes five hex strings to the SDK's PublicKey constructor: a five-byte
			// identifier, a two-digit index, a long key string, "03" and a 40-character value. Ten
			// entries are added across three identifiers.
			_publicKeyList.add(
					new PublicKey(
							"A000000003",
							"07",
							"A89F25A56FA6DA258C8CA8B40427D927B4A1EB4D7EA326BBB12F97DED70AE5E4480FC9C5E8A972177110A1CC318D06D2F8F5C4844AC5FA79A4DC470BB11ED635699C17081B90F1B984F12E92C1C529276D8AF8EC7F28492097D8CD5BECEA16FE4088F6CFAB4A1B42328A1B996F9278B0B7E3311CA5EF856C2F888474B83612A82E4E00D0CD4069A6783140433D50725F",
							"03",
							"B4BC56CC4E88324932CBC643D6898F6FE593B172"));
			_publicKeyList.add(
					new PublicKey(
							"A000000003",
							"08",
							"D9FD6ED75D51D0E30664BD157023EAA1FFA871E4DA65672B863D255E81E137A51DE4F72BCC9E44ACE12127F87E263D3AF9DD9CF35CA4A7B01E907000BA85D24954C2FCA3074825DDD4C0C8F186CB020F683E02F2DEAD3969133F06F7845166ACEB57CA0FC2603445469811D293BFEFBAFAB57631B3DD91E796BF850A25012F1AE38F05AA5C4D6D03B1DC2E568612785938BBC9B3CD3A910C1DA55A5A9218ACE0F7A21287752682F15832A678D6E1ED0B",
							"03",
							"20D213126955DE205ADC2FD2822BD22DE21CF9A8"));
			_publicKeyList.add(
					new PublicKey(
							"A000000003",
							"09",
							"9D912248DE0A4E39C1A7DDE3F6D2588992C1A4095AFBD1824D1BA74847F2BC4926D2EFD904B4B54954CD189A54C5D1179654F8F9B0D2AB5F0357EB642FEDA95D3912C6576945FAB897E7062CAA44A4AA06B8FE6E3DBA18AF6AE3738E30429EE9BE03427C9D64F695FA8CAB4BFE376853EA34AD1D76BFCAD15908C077FFE6DC5521ECEF5D278A96E26F57359FFAEDA19434B937F1AD999DC5C41EB11935B44C18100E857F431A4A5A6BB65114F174C2D7B59FDF237D6BB1DD0916E644D709DED56481477C75D95CDD68254615F7740EC07F330AC5D67BCD75BF23D28A140826C026DBDE971A37CD3EF9B8DF644AC385010501EFC6509D7A41",
							"03",
							"1FF80A40173F52D7D27E0F26A146A1C8CCB29046"));
			_publicKeyList.add(
					new PublicKey(
							"A000000004",
							"04",
							"A6DA428387A502D7DDFB7A74D3F412BE762627197B25435B7A81716A700157DDD06F7CC99D6CA28C2470527E2C03616B9C59217357C2674F583B3BA5C7DCF2838692D023E3562420B4615C439CA97C44DC9A249CFCE7B3BFB22F68228C3AF13329AA4A613CF8DD853502373D62E49AB256D2BC17120E54AEDCED6D96A4287ACC5C04677D4A5A320DB8BEE2F775E5FEC5",
							"03",
							"381A035DA58B482EE2AF75F4C3F2CA469BA4AA6C"));
			_publicKeyList.add(
					new PublicKey(
							"A000000004",
							"05",
							"B8048ABC30C90D976336543E3FD7091C8FE4800DF820ED55E7E94813ED00555B573FECA3D84AF6131A651D66CFF4284FB13B635EDD0EE40176D8BF04B7FD1C7BACF9AC7327DFAA8AA72D10DB3B8E70B2DDD811CB4196525EA386ACC33C0D9D4575916469C4E4F53E8E1C912CC618CB22DDE7C3568E90022E6BBA770202E4522A2DD623D180E215BD1D1507FE3DC90CA310D27B3EFCCD8F83DE3052CAD1E48938C68D095AAC91B5F37E28BB49EC7ED597",
							"03",
							"EBFA0D5D06D8CE702DA3EAE890701D45E274C845"));
			_publicKeyList.add(
					new PublicKey(
							"A000000004",
							"06",
							"CB26FC830B43785B2BCE37C81ED334622F9622F4C89AAE641046B2353433883F307FB7C974162DA72F7A4EC75D9D657336865B8D3023D3D645667625C9A07A6B7A137CF0C64198AE38FC238006FB2603F41F4F3BB9DA1347270F2F5D8C606E420958C5F7D50A71DE30142F70DE468889B5E3A08695B938A50FC980393A9CBCE44AD2D64F630BB33AD3F5F5FD495D31F37818C1D94071342E07F1BEC2194F6035BA5DED3936500EB82DFDA6E8AFB655B1EF3D0D7EBF86B66DD9F29F6B1D324FE8B26CE38AB2013DD13F611E7A594D675C4432350EA244CC34F3873CBA06592987A1D7E852ADC22EF5A2EE28132031E48F74037E3B34AB747F",
							"03",
							"F910A1504D5FFB793D94F3B500765E1ABCAD72D9"));
			_publicKeyList.add(
					new PublicKey(
							"A000000333",
							"01",
							"BBE9066D2517511D239C7BFA77884144AE20C7372F515147E8CE6537C54C0A6A4D45F8CA4D290870CDA59F1344EF71D17D3F35D92F3F06778D0D511EC2A7DC4FFEADF4FB1253CE37A7B2B5A3741227BEF72524DA7A2B7B1CB426BEE27BC513B0CB11AB99BC1BC61DF5AC6CC4D831D0848788CD74F6D543AD37C5A2B4C5D5A93B",
							"03",
							"E881E390675D44C2DD81234DCE29C3F5AB2297A0"));
			_publicKeyList.add(
					new PublicKey(
							"A000000333",
							"02",
							"A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57",
							"03",
							"03BB335A8549A03B87AB089D006F60852E4B8060"));
			_publicKeyList.add(
					new PublicKey(
							"A000000333",
							"03",
							"B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33D",
							"03",
							"87F0CD7C0E86F38F89A66F8C47071A8B88586F26"));
			_publicKeyList.add(
					new PublicKey(
							"A000000333",
							"04",
							"BC853E6B5365E89E7EE9317C94B02D0ABB0DBD91C05A224A2554AA29ED9FCB9D86EB9CCBB322A57811F86188AAC7351C72BD9EF196C5A01ACEF7A4EB0D2AD63D9E6AC2E7836547CB1595C68BCBAFD0F6728760F3A7CA7B97301B7E0220184EFC4F653008D93CE098C0D93B45201096D1ADFF4CF1F9FC02AF759DA27CD6DFD6D789B099F16F378B6100334E63F3D35F3251A5EC78693731F5233519CDB380F5AB8C0F02728E91D469ABD0EAE0D93B1CC66CE127B29C7D77441A49D09FCA5D6D9762FC74C31BB506C8BAE3C79AD6C2578775B95956B5370D1D0519E37906B384736233251E8F09AD79DFBE2C6ABFADAC8E4D8624318C27DAF1",
							"03",
							"F527081CF371DD7E1FD4FA414A665036E0F5E6E5"));
		}
		return _publicKeyList;
	}

	/**
	 * Returns set of {@link ApplicationIdentifier}s that defines a set of supported cards.
	 * @return the set of {@link ApplicationIdentifier}
	 */
	public static Set<ApplicationIdentifier> getAidsSet() {
		// A new HashSet is built on every call, unlike the cached key list, so callers may change
		// it freely. Its iteration order is not the order of the add calls.
		Set<ApplicationIdentifier> aidsSet = new HashSet<ApplicationIdentifier>();
		// These four values are shared unchanged by every ApplicationIdentifier added below.
		String tacDenial = "3033";
		String tacDeflt = "3031";
		String keyIdx = "00";
		String isAmex = "01";

		// Each entry pairs a five-byte identifier with a suffix of two or three bytes; seventeen
		// entries are added. Listing an identifier here is what marks it as supported.
		aidsSet.add(new ApplicationIdentifier("A000000004", "1010", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000042", "1010", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000004", "9999", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000004", "3060", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000004", "6000", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000003", "1010", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000003", "2010", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000003", "2020", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000003", "8010", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000225", "2306", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000650", "1010", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000650", "2010", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("FF20434654", "0200", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000333", "010101", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000333", "010102", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000333", "010103", tacDenial, tacDeflt, keyIdx, isAmex));
		aidsSet.add(new ApplicationIdentifier("A000000333", "010106", tacDenial, tacDeflt, keyIdx, isAmex));
		return aidsSet;
	}

	/**
	 * Returns list of {@link Parameter}s that defines the Amount DOL (Data Object List)
	 * @return the list of {@link Parameter}s
	 */
	public static List<Parameter> getAmountDOLList() {
		// A new ArrayList is returned on each call, and it keeps the order of the add calls below.
		List<Parameter> amountDOLList = new ArrayList<Parameter>();
		amountDOLList.add(Parameter.AmountAuthorizedNumeric);
		amountDOLList.add(Parameter.ApplicationCryptogram);
		amountDOLList.add(Parameter.ApplicationEffectiveDate);
		amountDOLList.add(Parameter.ApplicationExpirationDate);
		amountDOLList.add(Parameter.ApplicationIdentifier);
		amountDOLList.add(Parameter.ApplicationLabel);
		amountDOLList.add(Parameter.ApplicationPreferredName);
		amountDOLList.add(Parameter.ApplicationPriorityIndicator);
		amountDOLList.add(Parameter.ApplicationTransactionCounter);
		amountDOLList.add(Parameter.CardholderVerificationMethodResult);
		amountDOLList.add(Parameter.CardholderVerificationMethodList);
		amountDOLList.add(Parameter.CryptogramInformationData);
		amountDOLList.add(Parameter.PAN);
		amountDOLList.add(Parameter.PANSequenceNumber);
		amountDOLList.add(Parameter.TransactionStatusInformation);
		amountDOLList.add(Parameter.TerminalVerificationResults);
		amountDOLList.add(Parameter.UnpredictableNumber);
		return amountDOLList;
	}

	/**
	 * Returns list of {@link Parameter}s that defines the Online DOL (Data Object List)
	 * @return the list of {@link Parameter}s
	 */
	public static List<Parameter> getOnlineDOLList() {
		// This is the longest of the three lists, built fresh on each call in the order shown. It
		// includes OnlinePINBlock, which tlvNameToTag turns into a tag only when its flag is true.
		List<Parameter> onlineDOLList = new ArrayList<Parameter>();
		onlineDOLList.add(Parameter.AmountAuthorizedNumeric);
		onlineDOLList.add(Parameter.AmountOtherNumeric);
		onlineDOLList.add(Parameter.ApplicationCryptogram);
		onlineDOLList.add(Parameter.ApplicationEffectiveDate);
		onlineDOLList.add(Parameter.ApplicationExpirationDate);
		onlineDOLList.add(Parameter.ApplicationIdentifier);
		onlineDOLList.add(Parameter.ApplicationInterchangeProfile);
		onlineDOLList.add(Parameter.ApplicationLabel);
		onlineDOLList.add(Parameter.ApplicationPreferredName);
		onlineDOLList.add(Parameter.ApplicationTransactionCounter);
		onlineDOLList.add(Parameter.CardHolderName);
		onlineDOLList.add(Parameter.CardRiskManagementDataObjectList1);
		onlineDOLList.add(Parameter.CryptogramInformationData);
		onlineDOLList.add(Parameter.IssuerApplicationData);
		onlineDOLList.add(Parameter.PAN);
		onlineDOLList.add(Parameter.PANSequenceNumber);
		onlineDOLList.add(Parameter.TerminalCapabilities);
		onlineDOLList.add(Parameter.TerminalCountryCode);
		onlineDOLList.add(Parameter.TerminalType);
		onlineDOLList.add(Parameter.Track2EquivalentData);
		onlineDOLList.add(Parameter.TransactionCurrencyCode);
		onlineDOLList.add(Parameter.TransactionDate);
		onlineDOLList.add(Parameter.TransactionTime);
		onlineDOLList.add(Parameter.TransactionStatusInformation);
		onlineDOLList.add(Parameter.TransactionType);
		onlineDOLList.add(Parameter.TransactionCurrencyExponent);
		onlineDOLList.add(Parameter.TerminalVerificationResults);
		onlineDOLList.add(Parameter.ApplicationVersionNumber);
		onlineDOLList.add(Parameter.CardholderVerificationMethodResult);
		onlineDOLList.add(Parameter.CardholderVerificationMethodList);
		onlineDOLList.add(Parameter.CVMOUTresult);
		onlineDOLList.add(Parameter.POSEntryMode);
		onlineDOLList.add(Parameter.OnlinePINBlock);
		onlineDOLList.add(Parameter.OnlinePINSMID);
		onlineDOLList.add(Parameter.InterfaceDeviceSerialNumber);
		onlineDOLList.add(Parameter.UnpredictableNumber);
		onlineDOLList.add(Parameter.DedicatedFileName);
		onlineDOLList.add(Parameter.TransactionSequenceCounter);
		return onlineDOLList;
	}

	/**
	 * Returns list of {@link Parameter}s that defines a DOL (Data Object List)
	 * @return the list of {@link Parameter}s
	 */
	public static List<Parameter> getResponseDOLList() {
		// Built fresh on each call. Unlike the online list, it has no PIN or CVM list entries.
		List<Parameter> responseDOLList = new ArrayList<Parameter>();
		responseDOLList.add(Parameter.AmountAuthorizedNumeric);
		responseDOLList.add(Parameter.AmountOtherNumeric);
		responseDOLList.add(Parameter.ApplicationCryptogram);
		responseDOLList.add(Parameter.ApplicationEffectiveDate);
		responseDOLList.add(Parameter.ApplicationExpirationDate);
		responseDOLList.add(Parameter.ApplicationIdentifier);
		responseDOLList.add(Parameter.ApplicationInterchangeProfile);
		responseDOLList.add(Parameter.ApplicationLabel);
		responseDOLList.add(Parameter.ApplicationPreferredName);
		responseDOLList.add(Parameter.ApplicationTransactionCounter);
		responseDOLList.add(Parameter.CardHolderName);
		responseDOLList.add(Parameter.CardholderVerificationMethodResult);
		responseDOLList.add(Parameter.CryptogramInformationData);
		responseDOLList.add(Parameter.CVMOUTresult);
		responseDOLList.add(Parameter.DedicatedFileName);
		responseDOLList.add(Parameter.InterfaceDeviceSerialNumber);
		responseDOLList.add(Parameter.IssuerApplicationData);
		responseDOLList.add(Parameter.PAN);
		responseDOLList.add(Parameter.PANSequenceNumber);
		responseDOLList.add(Parameter.TerminalCapabilities);
		responseDOLList.add(Parameter.TerminalCountryCode);
		responseDOLList.add(Parameter.TerminalType);
		responseDOLList.add(Parameter.Track2EquivalentData);
		responseDOLList.add(Parameter.TransactionCurrencyCode);
		responseDOLList.add(Parameter.TransactionDate);
		responseDOLList.add(Parameter.TransactionSequenceCounter);
		responseDOLList.add(Parameter.TransactionStatusInformation);
		responseDOLList.add(Parameter.TransactionType);
		responseDOLList.add(Parameter.TerminalVerificationResults);
		responseDOLList.add(Parameter.UnpredictableNumber);
		return responseDOLList;
	}

	/**
	 * Converts {@link Map} representation of EMV parameter collection to printable String value
	 * @param params - the EMV parameter collection
	 * @return the EMV parameter collection in printable String format
	 */
	public static String parametersMapToString(Map<Parameter, Object> params) {
		// A null map throws NullPointerException at keySet(). An empty map produces "{" followed
		// by a newline and "}".
		StringBuilder builder = new StringBuilder();
		// Output follows the map's own key iteration order, which is unordered for a HashMap.
		Iterator<Parameter> keys = params.keySet().iterator();
		builder.append("{");
		while(keys.hasNext()) {
			builder.append("\n");
			Parameter curr = keys.next();
			Object value = null;
			if (curr != null) {
				// The value of PackedEncryptedTrack is replaced by "..." so the packed encrypted
				// data never appears in the text.
				if (curr != Parameter.PackedEncryptedTrack) {
					value = params.get(curr);
				}else {
					value = "...";
				}
			}
			// Each entry goes on its own line as "Name: value". A null key prints "Null" and a
			// null value prints "Name: Null", so the method never throws on null entries.
			builder.append(curr == null ? "Null" : (curr.toString()+": "+(value != null ? value.toString() : "Null")));
		}
		builder.append("\n}");
		return builder.toString();
	}

	/**
	 * <br>Gets list of bonded (paired) Bluetooth devices whose name starts with "rp" (case-insensitive).
	 * @return the list of matching Bluetooth devices
	 */
	public static List<BluetoothDevice> getBoundedDevices(){
		// getBondedDevices needs Bluetooth permission, which is BLUETOOTH_CONNECT on newer Android
		// releases. It returns only devices already paired in system settings and does not
		// discover new ones.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

		List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
		for(BluetoothDevice bt : pairedDevices) {
		    // length()>1 is checked before substring(0,2), which would otherwise throw for
		    // one-character names. "Rp-1234" matches, while "R" and a device with a null name are
		    // skipped.
		    if (bt.getAddress()!=null && bt.getName()!=null && bt.getName().length()>1 && bt.getName().substring(0,2).equalsIgnoreCase("rp")) {
		    	list.add(bt);
		    }
		}
		return list;
	}

	/**
	 * Processes list of {@link BluetoothDevice}s to return a list of device names
	 * @param devices - the input list of BluetoothDevices
	 * @return the list of names of BluetoothDevices that have both BT address and name
	 */
	public static List<String> convertBluetoothDevicesToStringList(List<BluetoothDevice> devices){
		List<String> list = new ArrayList<String>();
		// Keeps the input order and adds only the name. A device with a null address or name is
		// dropped, so the result can be shorter than the input.
		for(BluetoothDevice bt : devices) {
		    if (bt.getAddress()!=null && bt.getName()!=null) {
		    	list.add(bt.getName());
		    }
		}
		return list;
	}

	/**
	 * Converts {@link BluetoothDevice} object to com.roam.roamreaderunifiedapi.data.Device object for connection processing.
	 * @param device - {@link BluetoothDevice}
	 * @return the new object of {@link Device}
	 */
	public static Device convertBluetoothDevice(BluetoothDevice device) {
		// The Device is marked with the reader's DeviceType and Bluetooth communication and
		// carries the paired name and MAC address. A null device throws NullPointerException.
		return new Device(DeviceType.RP750x, CommunicationType.Bluetooth, device.getName(), device.getAddress());

	}

}
