/*
 * Callbacks the presenter uses to show and record one selected option.
 */
package unnamed;

public interface AccountExtraInfoView {

    void setMale();

    void setFemale();

    void setYes();

    void setNo();

}
