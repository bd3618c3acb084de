/*
 * Receives the four radio choices that the extra-info screen forwards from its clicks.
 */
package unnamed;

public interface AccountExtraInfoPresenter {

    void selectMale();

    void selectFemale();

    void selectYes();

    void selectNo();

}
