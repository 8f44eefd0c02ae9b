/*
 * Holds one sales-potential record and converts it between three forms: database rows in table
 * ABSATZCH (through ContentValues and a Cursor), Jackson JSON input, and org.json output.
 * Timestamps and dates are kept in milliseconds in the object but written to the database as
 * seconds and scaled back on reading. The string overloads of the setters parse locale-formatted
 * numbers, plain integers or DateUtils date strings. JSON import reads ID and Type first and skips
 * every other field for delete-type records. JSON export leaves out zero ids, zero amounts and
 * unset dates.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.util.CurrencyUtils;
import de.solroza.advantextab_920.util.DateUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abtragen eines von einem Reisenden bei einem Kunden erhobenen Potentials innerhalb eines
 * Geschaeftsbereichs in den entsprechenden Datenbanktabellen.
 */
public class AbsatzChance extends SolrozaModel {
	/**
	 * Log tag for the warnings written when a numeric string cannot be parsed.
	 */
	private static final String TAG = AbsatzChance.class.getSimpleName();

	private String bezeichnung;
	private int kundenId;
	private int bereichId;
	private int KontArtID;
	private double planUmsatz;
	private int planProzent;
	/**
	 * A null Date and a Date at epoch 0 both count as unset in getPlanDatumAsString and
	 * toJSONObject; the same holds for vertragWettbewerbBis and angebotsDatum.
	 */
	private Date planDatum;
	private double planUmsatzEinmalig;
	private int wettbewerbId;
	private Date vertragWettbewerbBis;
	private int akquiseStufeId;
	/**
	 * May hold negative values, but getAbsageGrundId clamps them to 0, so a stored -1 is written
	 * as 0 by toContentValues and omitted by toJSONObject; zusageGrundId follows the same rule.
	 */
	private int absageGrundId;
	private int zusageGrundId;

	private int vertreterId;
	private int verkaufsAktionId;
	private Date angebotsDatum;
	private int teleAgentId;
	private int standortId;
	private String memo;
	private int vertragsTypId;

	/**
	 * @return the bezeichnung
	 */
	public String getBezeichnung() {
		return bezeichnung;
	}

	/**
	 * @param bezeichnung
	 *            the bezeichnung to set
	 */
	public void setBezeichnung(final String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	/**
	 * @return the KontArtID
	 */
	public int getKontArtID() {
		return KontArtID;
	}

	/**
	 * @param KontArtID
	 *            the KontArtID to set
	 */
	public void setKontArtID(final int KontArtID) {
		this.KontArtID = KontArtID;
	}

	/**
	 * @return the kundenId
	 */
	public int getKundenId() {
		return kundenId;
	}

	/**
	 * @param kundenId
	 *            the kundenId to set
	 */
	public void setKundenId(final int kundenId) {
		this.kundenId = kundenId;
	}

	/**
	 * @return the bereichId
	 */
	public int getBereichId() {
		return bereichId;
	}

	/**
	 * @param bereichId
	 *            the bereichId to set
	 */
	public void setBereichId(final int bereichId) {
		this.bereichId = bereichId;
	}

	/**
	 * @return the planUmsatz
	 */
	public double getPlanUmsatz() {
		return planUmsatz;
	}

	/**
	 * @param planUmsatz
	 *            the planUmsatz to set
	 */
	public void setPlanUmsatz(final double planUmsatz) {
		this.planUmsatz = planUmsatz;
	}

	/**
	 * Parses with the default-locale NumberFormat, so under a German locale "1.234,50" gives
	 * 1234.5. On a ParseException the previous planUmsatz is kept and only a warning is logged.
	 */
	public void setPlanUmsatz(final String s) {
		final NumberFormat format = NumberFormat.getNumberInstance();
		try {
			planUmsatz = format.parse(s).doubleValue();
		} catch (final ParseException e) {
			Log.w(TAG, "Cannot parse planUmsatz", e);
		}
	}

	/**
	 * @return the planProzent
	 */
	public int getPlanProzent() {
		return planProzent;
	}

	public String getPlanProzentAsString() {
		return String.valueOf(planProzent);
	}

	/**
	 * @param planProzent
	 *            the planProzent to set
	 */
	public void setPlanProzent(final int planProzent) {
		this.planProzent = planProzent;
	}

	/**
	 * Integer.valueOf accepts only plain digits with an optional sign: "50" gives 50, while "50%",
	 * "" or null throw NumberFormatException, which leaves the previous value in place.
	 */
	public void setPlanProzent(final String s) {
		try {
			planProzent = Integer.valueOf(s);
		} catch (final NumberFormatException e) {
			Log.w(TAG, "Cannot parse planProzent", e);
		}
	}

	/**
	 * @return the planDatum
	 */
	public Date getPlanDatum() {
		return planDatum;
	}

	/**
	 * @param planDatum
	 *            the planDatum to set
	 */
	public void setPlanDatum(final Date planDatum) {
		this.planDatum = planDatum;
	}

	/**
	 * Setzt das plandatum. Das string Format muss mit der Klasse {@link DateUtils} konform laufen!
	 * 
	 * @param sPlanDatum
	 */
	public void setPlanDatum(String sPlanDatum) {
		// The string must be in the format DateUtils.parseDate expects; whatever it returns is
		// stored unchanged.
		setPlanDatum(DateUtils.getInstance().parseDate(sPlanDatum));
	}

	/**
	 * @return planDatum als {@link String}, formatiert durch {@link DateUtils}
	 */
	public String getPlanDatumAsString() {
		// Both null and epoch 0 are shown as an empty string rather than as a formatted date.
		if (getPlanDatum() == null || getPlanDatum().getTime() == 0) {
			return "";
		}

		return DateUtils.getInstance().formatDate(getPlanDatum());
	}

	/**
	 * @return the planUmsatzEinmalig
	 */
	public double getPlanUmsatzEinmalig() {
		return planUmsatzEinmalig;
	}

	/**
	 * @param planUmsatzEinmalig
	 *            the planUmsatzEinmalig to set
	 */
	public void setPlanUmsatzEinmalig(final double planUmsatzEinmalig) {
		this.planUmsatzEinmalig = planUmsatzEinmalig;
	}

	/**
	 * Same locale-dependent parsing as setPlanUmsatz(String); a failed parse keeps the old value.
	 */
	public void setPlanUmsatzEinmalig(final String s) {
		final NumberFormat format = NumberFormat.getNumberInstance();
		try {
			planUmsatzEinmalig = format.parse(s).doubleValue();
		} catch (final ParseException e) {
			Log.w(TAG, "Cannot parse planUmsatzEinmalig", e);
		}
	}

	/**
	 * @return the wettbewerbId
	 */
	public int getWettbewerbId() {
		return wettbewerbId;
	}

	/**
	 * @param wettbewerbId
	 *            the wettbewerbId to set
	 */
	public void setWettbewerbId(final int wettbewerbId) {
		this.wettbewerbId = wettbewerbId;
	}

	/**
	 * @return the vertragWettbewerbBis
	 */
	public Date getVertragWettbewerbBis() {
		return vertragWettbewerbBis;
	}

	/**
	 * Returns "" for null or epoch 0, otherwise the DateUtils format that initWithJSON also reads
	 * back.
	 */
	public String getVertragWettbewerbBisAsString() {
		if (getVertragWettbewerbBis() == null || getVertragWettbewerbBis().getTime() == 0) {
			return "";
		}

		return DateUtils.getInstance().formatDate(getVertragWettbewerbBis());
	}

	/**
	 * @param vertragWettbewerbBis
	 *            the vertragWettbewerbBis to set
	 */
	public void setVertragWettbewerbBis(final String vertragWettbewerbBis) {
		setVertragWettbewerbBis(DateUtils.getInstance().parseDate(vertragWettbewerbBis));
	}

	public void setVertragWettbewerbBis(final Date vertragWettbewerbBis) {
		this.vertragWettbewerbBis = vertragWettbewerbBis;
	}

	/**
	 * @return the akquiseStufeId
	 */
	public int getAkquiseStufeId() {
		return akquiseStufeId;
	}

	/**
	 * @param akquiseStufeId
	 *            the akquiseStufeId to set
	 */
	public void setAkquiseStufeId(final int akquiseStufeId) {
		this.akquiseStufeId = akquiseStufeId;
	}

	/**
	 * @return the absageGrundId
	 */
	public int getAbsageGrundId() {
		// Negative ids are reported as 0, so every consumer of the getter sees either a positive
		// id or 0.
		return absageGrundId > 0 ? absageGrundId : 0;
	}

	/**
	 * @param absageGrundId
	 *            the absageGrundId to set
	 */
	public void setAbsageGrundId(final int absageGrundId) {
		this.absageGrundId = absageGrundId;
	}

	/**
	 * @return the zusageGrundId
	 */
	public int getZusageGrundId() {
		// Same clamping as getAbsageGrundId: negative values become 0.
		return zusageGrundId > 0 ? zusageGrundId : 0;
	}

	/**
	 * @param zusageGrundId
	 *            the zusageGrundId to set
	 */
	public void setZusageGrundId(final int zusageGrundId) {
		this.zusageGrundId = zusageGrundId;
	}

	/**
	 * @return the vertreterId
	 */
	public int getVertreterId() {
		return vertreterId;
	}

	/**
	 * @param vertreterId
	 *            the vertreterId to set
	 */
	public void setVertreterId(final int vertreterId) {
		this.vertreterId = vertreterId;
	}

	/**
	 * @return the verkaufsAktionId
	 */
	public int getVerkaufsAktionId() {
		return verkaufsAktionId;
	}

	/**
	 * @param verkaufsAktionId
	 *            the verkaufsAktionId to set
	 */
	public void setVerkaufsAktionId(final int verkaufsAktionId) {
		this.verkaufsAktionId = verkaufsAktionId;
	}

	/**
	 * @return the angebotsDatum
	 */
	public Date getAngebotsDatum() {
		return angebotsDatum;
	}

	/**
	 * @return angebotsDatum als {@link String}, formatiert durch {@link DateUtils}
	 */
	public String getAngebotsDatumAsString() {
		if (getAngebotsDatum() == null || getAngebotsDatum().getTime() == 0) {
			return "";
		}

		return DateUtils.getInstance().formatDate(getAngebotsDatum());
	}

	/**
	 * @param angebotsDatum
	 *            the angebotsDatum to set
	 */
	public void setAngebotsDatum(final Date angebotsDatum) {
		this.angebotsDatum = angebotsDatum;
	}

	/**
	 * Setzt das AngebotsDatum. Das string Format muss mit der Klasse {@link DateUtils} konform
	 * laufen!
	 * 
	 * @param sDate
	 */
	public void setAngebotsDatum(String sDate) {
		setAngebotsDatum(DateUtils.getInstance().parseDate(sDate));
	}

	/**
	 * @return the teleAgentId
	 */
	public int getTeleAgentId() {
		return teleAgentId;
	}

	/**
	 * @param teleAgentId
	 *            the teleAgentId to set
	 */
	public void setTeleAgentId(final int teleAgentId) {
		this.teleAgentId = teleAgentId;
	}

	/**
	 * @return the standortId
	 */
	public int getStandortId() {
		return standortId;
	}

	/**
	 * @param standortId
	 *            the standortId to set
	 */
	public void setStandortId(final int standortId) {
		this.standortId = standortId;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(final String memo) {
		this.memo = memo;
	}

	/**
	 * @return the vertragsTypId
	 */
	public int getVertragsTypId() {
		return vertragsTypId;
	}

	/**
	 * @param vertragsTypId
	 *            the vertragsTypId to set
	 */
	public void setVertragsTypId(final int vertragsTypId) {
		this.vertragsTypId = vertragsTypId;
	}

	@Override
	public String getTableNameForDAO() {
		// Table whose column names toContentValues writes and initWithCursor reads.
		return "ABSATZCH";
	}

	@Override
	public ContentValues toContentValues() {
		final ContentValues v = new ContentValues();

		v.put("ID", getId());
		// Timestamps are divided by 1000 here and multiplied by 1000L in initWithCursor, so the
		// sub-second part is lost: 1700000000123 becomes 1700000000 and reads back as
		// 1700000000000.
		v.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
		v.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);

		// This changes the object itself, so a null bezeichnung is "" after the call and the Bez
		// column never receives null from here.
		if (getBezeichnung() == null) {
			setBezeichnung("");
		}
		v.put("Bez", getBezeichnung());
		v.put("KundenID", getKundenId());
		v.put("BereichID", getBereichId());
		v.put("PlanUmsatz", getPlanUmsatz());
		v.put("PlanProzent", getPlanProzent());

		// A null date leaves the column out of the ContentValues; otherwise Date.getTime()
		// milliseconds are stored as whole seconds.
		if (getPlanDatum() != null) {
			v.put("PlanDatum", getPlanDatum().getTime() / 1000);
		}

		v.put("PlanUmsatzEinmalig", getPlanUmsatzEinmalig());
		v.put("WettbewID", getWettbewerbId());

		if (getVertragWettbewerbBis() != null) {
			v.put("VertragWettbwBis", getVertragWettbewerbBis().getTime() / 1000);
		}

		v.put("AkqStufeID", getAkquiseStufeId());
		// Written through the clamping getters, so negative reason ids reach the table as 0.
		v.put("AbsageGruID", getAbsageGrundId());
		v.put("ZusageGruID", getZusageGrundId());
		v.put("VertreterID", getVertreterId());
		v.put("VerAktID", getVerkaufsAktionId());

		if (getAngebotsDatum() != null) {
			v.put("AngDatum", getAngebotsDatum().getTime() / 1000);
		}
		
		v.put("TeleAgentID", getTeleAgentId());
		v.put("StandortID", getStandortId());
		// Memo is written even when null, unlike the date columns.
		v.put("Memo", getMemo());
		v.put("VertTypID", getVertragsTypId());
		v.put("KontArtID", getKontArtID());

		return v;
	}

	@Override
	public SolrozaModel initWithCursor(Cursor cursor) {
		// Mirror of toContentValues: each column is looked up by name, and the seconds columns are
		// multiplied by 1000L to get back to milliseconds.
		setId(cursor.getInt(cursor.getColumnIndex("ID")));
		setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000L);
		setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000L);
		setKundenId(cursor.getInt(cursor.getColumnIndex("KundenID")));
		setBezeichnung(cursor.getString(cursor.getColumnIndex("Bez")));
		setBereichId(cursor.getInt(cursor.getColumnIndex("BereichID")));
		setPlanUmsatz(cursor.getDouble(cursor.getColumnIndex("PlanUmsatz")));
		setPlanProzent(cursor.getInt(cursor.getColumnIndex("PlanProzent")));
		// The scaled seconds value goes through convertDateOrNull before it is set; the same
		// pattern is used for VertragWettbwBis and AngDatum.
		setPlanDatum(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("PlanDatum")) * 1000L));
		setPlanUmsatzEinmalig(cursor.getDouble(cursor.getColumnIndex("PlanUmsatzEinmalig")));
		setWettbewerbId(cursor.getInt(cursor.getColumnIndex("WettbewID")));
		setVertragWettbewerbBis(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("VertragWettbwBis")) * 1000L));
		setAkquiseStufeId(cursor.getInt(cursor.getColumnIndex("AkqStufeID")));
		setAbsageGrundId(cursor.getInt(cursor.getColumnIndex("AbsageGruID")));
		setZusageGrundId(cursor.getInt(cursor.getColumnIndex("ZusageGruID")));
		setVertreterId(cursor.getInt(cursor.getColumnIndex("VertreterID")));
		setVerkaufsAktionId(cursor.getInt(cursor.getColumnIndex("VerAktID")));
		setAngebotsDatum(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("AngDatum")) * 1000L));
		setTeleAgentId(cursor.getInt(cursor.getColumnIndex("TeleAgentID")));
		setStandortId(cursor.getInt(cursor.getColumnIndex("StandortID")));
		setMemo(cursor.getString(cursor.getColumnIndex("Memo")));
		setVertragsTypId(cursor.getInt(cursor.getColumnIndex("VertTypID")));
		setKontArtID(cursor.getInt(cursor.getColumnIndex("KontArtID")));
		return this;
	}

	@Override
	public ApiModel initWithJSON(Object json) throws Exception {
		// Only a Jackson JsonNode is accepted; anything else, including an org.json JSONObject,
		// raises JSONException.
		if (!(json instanceof JsonNode)) {
			throw new JSONException("No JSONObject found for Absatzchance!");
		}
		JsonNode root = (JsonNode) json;
		// findValue searches the whole tree and returns the first match; if no ID key exists it
		// returns null and asInt throws NullPointerException.
		setId(root.findValue("ID").asInt());
		// Type has to be set before the isTypeDelete check below, because that check depends on
		// it.
		if (root.has("Type")) {
			setType(root.findValue("Type").asText());
		}

		// A delete-type record keeps every field except ID and Type as it was before the call.
		if (!isTypeDelete()) {
			// hasNonNull looks only at direct children of root, so a missing key or an explicit
			// JSON null leaves the current value unchanged.
			if (root.hasNonNull("Bez")) {
				setBezeichnung(root.findValue("Bez").asText());
			}
			if (root.hasNonNull("KundenID")) {
				setKundenId(root.findValue("KundenID").asInt());
			}
			if (root.hasNonNull("BereichID")) {
				setBereichId(root.findValue("BereichID").asInt());
			}
			if (root.hasNonNull("PlanUmsatz")) {
				setPlanUmsatz(root.findValue("PlanUmsatz").asDouble());
			}
			if (root.hasNonNull("PlanProzent")) {
				setPlanProzent(root.findValue("PlanProzent").asInt());
			}
			if (root.hasNonNull("PlanDatum")) {
				// Dates arrive as text and go through the DateUtils string overload, the same
				// format toJSONObject writes.
				setPlanDatum(root.findValue("PlanDatum").asText());
			}

			if (root.hasNonNull("PlanUmsatzEinmalig")) {
				setPlanUmsatzEinmalig(root.findValue("PlanUmsatzEinmalig").asDouble());
			}

			if (root.hasNonNull("WettbewID")) {
				setWettbewerbId(root.findValue("WettbewID").asInt());
			}
			if (root.hasNonNull("VertragWettbwBis")) {
				setVertragWettbewerbBis(root.findValue("VertragWettbwBis").asText());
			}
			if (root.hasNonNull("AkqStufeID")) {
				setAkquiseStufeId(root.findValue("AkqStufeID").asInt());
			}
			if (root.hasNonNull("AbsageGruID")) {
				setAbsageGrundId(root.findValue("AbsageGruID").asInt());
			}
			if (root.hasNonNull("ZusageGruID")) {
				setZusageGrundId(root.findValue("ZusageGruID").asInt());
			}
			if (root.hasNonNull("VertreterID")) {
				setVertreterId(root.findValue("VertreterID").asInt());
			}
			if (root.hasNonNull("VerAktID")) {
				setVerkaufsAktionId(root.findValue("VerAktID").asInt());
			}
			if (root.hasNonNull("AngDatum")) {
				setAngebotsDatum(root.findValue("AngDatum").asText());
			}
			if (root.hasNonNull("TeleAgentID")) {
				setTeleAgentId(root.findValue("TeleAgentID").asInt());
			}
			if (root.hasNonNull("StandortID")) {
				setStandortId(root.findValue("StandortID").asInt());
			}
			if (root.hasNonNull("Memo")) {
				setMemo(root.findValue("Memo").asText());
			}
			if (root.hasNonNull("VertTypID")) {
				setVertragsTypId(root.findValue("VertTypID").asInt());
			}
			if (root.hasNonNull("KontArtID")) {
				setKontArtID(root.findValue("KontArtID").asInt());
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() throws Exception {
		final JSONObject json = new JSONObject();

		// putOpt skips null values, so ID is always present while Bez is omitted when it is null.
		json.putOpt("ID", getId());
		json.putOpt("Bez", getBezeichnung());
		// Zero stands for unset, so the key is dropped; a real value of 0 is never sent for these
		// ids.
		if (getKundenId() != 0) {
			json.putOpt("KundenID", getKundenId());
		}
		if (getBereichId() != 0) {
			json.putOpt("BereichID", getBereichId());
		}
		// Amounts are compared with 0 as doubles, so only exactly 0.0 is left out.
		if (getPlanUmsatz() != 0) {
			json.putOpt("PlanUmsatz", getPlanUmsatz());
		}
		if (getPlanProzent() != 0) {
			json.putOpt("PlanProzent", getPlanProzent());
		}
		// Sent only when set and not at epoch 0, as the DateUtils string from
		// getPlanDatumAsString.
		if (getPlanDatum() != null && getPlanDatum().getTime() != 0) {
			json.putOpt("PlanDatum", getPlanDatumAsString());
		}
		if (getPlanUmsatzEinmalig() != 0) {
			json.putOpt("PlanUmsatzEinmalig", getPlanUmsatzEinmalig());
		}
		if (getWettbewerbId() != 0) {
			json.putOpt("WettbewID", getWettbewerbId());
		}
		if (getVertragWettbewerbBis() != null && getVertragWettbewerbBis().getTime() != 0) {
			json.putOpt("VertragWettbwBis", getVertragWettbewerbBisAsString());
		}
		if (getAkquiseStufeId() != 0) {
			json.putOpt("AkqStufeID", getAkquiseStufeId());
		}
		// Because the getter clamps, a negative stored id is also left out here.
		if (getAbsageGrundId() != 0) {
			json.putOpt("AbsageGruID", getAbsageGrundId());
		}
		if (getZusageGrundId() != 0) {
			json.putOpt("ZusageGruID", getZusageGrundId());
		}
		if (getVertreterId() != 0) {
			json.putOpt("VertreterID", getVertreterId());
		}
		if (getVerkaufsAktionId() != 0) {
			json.putOpt("VerAktID", getVerkaufsAktionId());
		}
		if (getAngebotsDatum() != null && getAngebotsDatum().getTime() != 0) {
			json.putOpt("AngDatum", getAngebotsDatumAsString());
		}
		if (getTeleAgentId() != 0) {
			json.putOpt("TeleAgentID", getTeleAgentId());
		}
		if (getStandortId() != 0) {
			json.putOpt("StandortID", getStandortId());
		}
		if (getVertragsTypId() != 0) {
			json.putOpt("VertTypID", getVertragsTypId());
		}
		if (getKontArtID() != 0) {
			json.putOpt("KontArtID", getKontArtID());
		}
		// Only null is skipped; an empty memo is still sent as "".
		if (getMemo() != null) {
			json.putOpt("Memo", getMemo());
		}

		return json;
	}

	/**
	 * Formats the planned turnover through CurrencyUtils using the given wae;
	 * getPlanUmsatzEinmaligAsString does the same for the one-time amount.
	 */
	public String getPlanUmsatzAsString(Wae wae) {
		return CurrencyUtils.getInstance().formatCurrency(getPlanUmsatz(), wae);
	}

	public String getPlanUmsatzEinmaligAsString(Wae wae) {
		return CurrencyUtils.getInstance().formatCurrency(getPlanUmsatzEinmalig(), wae);
	}
}
