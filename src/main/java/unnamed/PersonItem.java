/*
 * Carries one person hit that Gson parses from the people hits array. Highlight and ranking data
 * are bound from the hit's _highlightResult and _rankingInfo keys through the same-named fields.
 * SearchRepository keeps a person only when it has a head shot image or a name, so an item lacking
 * both is dropped before display.
 */
package unnamed;

public class PersonItem {
	private int id;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

	private String name;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

	/**
	 * When this and name are both null, search leaves the person out of the results.
	 */
	private String headShotImage;

    public String getHeadShotImage() {
        return headShotImage;
    }
    public void setHeadShotImage(String value) {
        this.headShotImage = value;
    }
	
	private String gender;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    private String realName;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    private String objectID;

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    private HighlightResult _highlightResult;

    public HighlightResult getHighlightResult(){
        return _highlightResult;
    }
    public void setHighlightResult(HighlightResult value){
        this._highlightResult = value;
    }

    /**
     * Underscore-prefixed so Gson binds it to the _rankingInfo key.
     */
    private RankingInfo _rankingInfo;

    public RankingInfo getRankingInfo(){
        return _rankingInfo;
    }
    public void setRankingInfo(RankingInfo value){
        this._rankingInfo = value;
    }
}
