/*
 * Lists the selectable skins, each paired with a label; PlayerConfig stores the lower-cased
 * constant name, not the label, and maps it back with valueOf.
 */
package unnamed;

public enum SkinName {
    SEVEN("jw-skin-seven"),
    SIX("jw-skin-six"),
    FIVE("jw-skin-five"),
    GLOW("jw-skin-glow"),
    BEELDEN("jw-skin-beelden"),
    VAPOR("jw-skin-vapor"),
    BEKLE("jw-skin-bekle"),
    ROUNDSTER("jw-skin-roundster"),
    STORMTROOPER("jw-skin-stormtrooper");
    
    private final String label;

    private SkinName(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
