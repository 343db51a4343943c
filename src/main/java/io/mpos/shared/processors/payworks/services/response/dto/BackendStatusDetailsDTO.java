/*
 * Holds a status code with two texts, a description and a developer description. All three are
 * strings passed through unchecked, so a numeric-looking code is still compared as text.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendStatusDetailsDTO {

    private String mCode;
    private String mDescription;
    private String mDeveloperDescription;

    public String getCode() { return mCode; }
    public void setCode(String code) { mCode = code; }
    public String getDescription() { return mDescription; }
    public void setDescription(String description) { mDescription = description; }
    public String getDeveloperDescription() { return mDeveloperDescription; }
    public void setDeveloperDescription(String developerDescription) { mDeveloperDescription = developerDescription; }
}
