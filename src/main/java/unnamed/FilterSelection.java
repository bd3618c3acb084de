/*
 * Holds a filter state: a sort type, a chain type, the available audience and genre options as
 * Option maps keyed by string, and the chosen entries as string-to-string maps. Both constructors
 * create all four maps empty, so the getters never return null unless a setter is later given
 * null.
 */
package unnamed;

import java.util.HashMap;

public class FilterSelection {
    private int sortType;
    private int chainType;
    private HashMap<String, Option> hashAudiences;
    private HashMap<String, Option> hashGenres;

    /**
     * The selected entries are stored apart from the Option maps. This class does not keep them in
     * step with each Option's active flag.
     */
    private HashMap<String, String> hashAudiencesSelected;
    private HashMap<String, String> hashGenresSelected;

    public FilterSelection(int sortType, int chainType) {
        setSortType(sortType);
        setChainType(chainType);

        setHashAudiences(new HashMap<String, Option>());
        setHashGenres(new HashMap<String, Option>());
        setHashAudiencesSelected(new HashMap<String, String>());
        setHashGenresSelected(new HashMap<String, String>());
    }

    /**
     * Leaves sortType and chainType at 0, the Java default for int fields.
     */
    public FilterSelection(){
        setHashAudiences(new HashMap<String, Option>());
        setHashGenres(new HashMap<String, Option>());
        setHashAudiencesSelected(new HashMap<String, String>());
        setHashGenresSelected(new HashMap<String, String>());
    }

    public int getSortType() {
        return sortType;
    }

    public int getChainType() {
        return chainType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setChainType(int chainType) {
        this.chainType = chainType;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter this selection
     * directly.
     */
    public HashMap<String, Option> getHashAudiences() {
        return hashAudiences;
    }

    public void setHashAudiences(HashMap<String, Option> hashAudiences) {
        this.hashAudiences = hashAudiences;
    }

    public HashMap<String, Option> getHashGenres() {
        return hashGenres;
    }

    public void setHashGenres(HashMap<String, Option> hashGenres) {
        this.hashGenres = hashGenres;
    }

    public HashMap<String, String> getHashAudiencesSelected() {
        return hashAudiencesSelected;
    }

    public void setHashAudiencesSelected(HashMap<String, String> hashAudiencesSelected) {
        this.hashAudiencesSelected = hashAudiencesSelected;
    }

    public HashMap<String, String> getHashGenresSelected() {
        return hashGenresSelected;
    }

    public void setHashGenresSelected(HashMap<String, String> hashGenresSelected) {
        this.hashGenresSelected = hashGenresSelected;
    }
}
