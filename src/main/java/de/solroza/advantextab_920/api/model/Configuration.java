/*
 * Reads four optional string settings, two logo values and two custom ids, from a server JSON node
 * into fields. initWithJSON copies each key that is present and leaves absent ones null, or at
 * whatever a setter put there earlier. Validity flags and the null toJSONObject come from
 * ResultValid, so this model is only read from the server and never written back.
 */
package de.solroza.advantextab_920.api.model;

import com.fasterxml.jackson.databind.JsonNode;

public class Configuration extends ResultValid {
    public static final String FIELD_NAME_LOGO_BACKGROUND = "LogoBackground";
    public static final String FIELD_NAME_LOGO_HEADER = "LogoHeader";
    public static final String FIELD_NAME_TEAMVIEWER_CUSTOM_APIID = "teamviewer_custom_apiid";
    public static final String FIELD_NAME_TEAMVIEWER_CUSTOM_CONFIGID = "teamviewer_custom_configid";

    private String logoHeader;
    private String logoBackground;
    private String customTeamViewerApiID;
    private String customTeamViewerConfigID;

    public String getLogoHeader() {
        return logoHeader;
    }

    public void setLogoHeader(String logoHeader) {
        this.logoHeader = logoHeader;
    }

    public String getLogoBackground() {
        return logoBackground;
    }

    public void setLogoBackground(String logoBackground) {
        this.logoBackground = logoBackground;
    }

    public String getTeamViewerCustomApiID() {
        return customTeamViewerApiID;
    }

    public void setTeamViewerCustomApiID(String customTeamViewerApiID) {
        this.customTeamViewerApiID = customTeamViewerApiID;
    }
    public String getTeamViewerCustomConfigID() {
        return customTeamViewerConfigID;
    }

    public void setTeamViewerCustomConfigID(String customTeamViewerConfigID) {
        this.customTeamViewerConfigID = customTeamViewerConfigID;
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        // The cast is unchecked, so an argument that is not a JsonNode fails with a
        // ClassCastException rather than the JSONException thrown by the other models.
        JsonNode jsonObjectTmp = (JsonNode) jsonObject;
        // has() looks only at this node's own fields, so a key that appears only inside a nested
        // object is skipped. asText() turns a JSON null into the text "null".
        if(jsonObjectTmp.has(FIELD_NAME_LOGO_BACKGROUND)) {
            setLogoBackground(jsonObjectTmp.findValue(FIELD_NAME_LOGO_BACKGROUND).asText());
        }

        if(jsonObjectTmp.has(FIELD_NAME_LOGO_HEADER)) {
            setLogoHeader(jsonObjectTmp.findValue(FIELD_NAME_LOGO_HEADER).asText());
        }

        if(jsonObjectTmp.has(FIELD_NAME_TEAMVIEWER_CUSTOM_APIID)) {
            setTeamViewerCustomApiID(jsonObjectTmp.findValue(FIELD_NAME_TEAMVIEWER_CUSTOM_APIID).asText());
        }

        if(jsonObjectTmp.has(FIELD_NAME_TEAMVIEWER_CUSTOM_CONFIGID)) {
            setTeamViewerCustomConfigID(jsonObjectTmp.findValue(FIELD_NAME_TEAMVIEWER_CUSTOM_CONFIGID).asText());
        }
		// Returns the same instance, now filled in, so the caller can cast the result straight
		// back to Configuration.
		return this;
	}

}
