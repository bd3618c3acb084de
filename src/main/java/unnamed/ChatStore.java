/*
 * Declares a store interface that gives out chat configuration and state objects and lets
 * java.util.Observer instances register for changes to each kind of data. Most getters come paired
 * with an addObserver method, while the five hooks K through O have no matching getter.
 */
package unnamed;

import android.support.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observer;

public interface ChatStore {
    void clearAll();
    void addObserverA(Observer o);

    void clearAllB();
    void addObserverB(Observer o);

    SettingsC getSettingsC();
    void addObserverC(Observer o);

    SettingsD getSettingsD();
    void addObserverD(Observer o);

    /**
     * Returned as a LinkedHashMap, so iteration follows the insertion order of the keys.
     */
    LinkedHashMap<String, SettingsE> getStringMapE();
    void addObserverE(Observer o);

    Map<String, UserPresence> getMapF();
    void addObserverF(Observer o);

    SettingsG getSettingsG();
    void addObserverG(Observer o);

    LinkedHashMap<String, PromptState> getStringMapH();
    void addObserverH(Observer o);

    OfflineForm getSettingsI();
    void addObserverI(Observer o);

    /**
     * May return null, so callers must check the file sending configuration before using it.
     */
    @Nullable
    FileSendingConfig getOptionalJ();
    void addObserverJ(Observer o);

    void addObserverK(Observer o);
    void addObserverL(Observer o);
    void addObserverM(Observer o);
    void addObserverN(Observer o);
    void addObserverO(Observer o);

}
