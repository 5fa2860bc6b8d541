/*
 * Supplies a single collation rule string under the key "CORN", as one row of the key/value table
 * that getContents returns. The string uses collation rule syntax: "&" resets to an anchor, "<"
 * marks a primary difference, ";" a secondary one, "," a tertiary one and "=" no difference. Each
 * segment therefore places characters relative to one that is already ordered.
 */
package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Arabic.
 */

public class LocaleCollatorRes_ar extends LocaleCollatorResources {

    /**
     * Constructor.
     */
    public LocaleCollatorRes_ar() {
        // Uses the superclass's no-argument setup; this class adds no state of its own.
        super();
    }

    /**
     * Gets an array of the localized data of Locale.
     * @return the localized data array.
     */
    public Object[][] getContents() {
        // A new table is built on every call. The first segment makes a run of code points equal
        // to the anchor after its reset. Each digit 0 to 9 then gains two code points sorted just
        // after it at primary level. A later reset puts a run after the micro sign. The last reset
        // places the letter run after Z, where pairs joined by ";" differ only at secondary level
        // and a pair joined by "=" does not differ at all.
        return new Object[][] {
            { "CORN",
        "& \u0361 = \u0640= \u064b= \u064c= \u064d= \u064e= \u064f= \u0650= \u0652= \u066d"
        + "= \u06d6= \u06d7= \u06d8= \u06d9= \u06da= \u06db= \u06dc= \u06dd= \u06de= \u06df"
        + "= \u06e0= \u06e1= \u06e2= \u06e3= \u06e4= \u06e5= \u06e6= \u06e7= \u06e8= \u06e9"
        + "= \u06ea= \u06eb= \u06ec= \u06ed"
        + "& 0 < \u0660 < \u06f0"
        + "& 1 < \u0661 < \u06f1"
        + "& 2 < \u0662 < \u06f2"
        + "& 3 < \u0663 < \u06f3"
        + "& 4 < \u0664 < \u06f4"
        + "& 5 < \u0665 < \u06f5"
        + "& 6 < \u0666 < \u06f6"
        + "& 7 < \u0667 < \u06f7"
        + "& 8 < \u0668 < \u06f8"
        + "& 9 < \u0669 < \u06f9"
        + "& \u00b5 < \u060c< \u061b< \u061f< \u066a< \u066b< \u066c< \u06d4"
        + "&  Z <  \u0621; \u0622; \u0623; \u0624; \u0625; \u0626"
        + "< \u0627< \u0628< \u067e< \u0629= \u062a< \u062b< \u062c< \u0686< \u062d< \u062e"
        + "< \u062f< \u0630< \u0631< \u0632< \u0698< \u0633< \u0634< \u0635< \u0636< \u0637"
        + "< \u0638< \u0639< \u063a< \u0641< \u0642< \u0643< \u06af< \u0644< \u0645< \u0646"
        + "< \u0647< \u0648< \u0649; \u064a"
        + "< \u0670< \u0671< \u0672< \u0673< \u0674< \u0675< \u0676< \u0677< \u0678< \u0679"
        + "< \u067a< \u067b< \u067c< \u067d< \u067f< \u0680< \u0681< \u0682< \u0683< \u0684"
        + "< \u0685< \u0687< \u0688< \u0689< \u068a< \u068b< \u068c< \u068d< \u068e< \u068f"
        + "< \u0690< \u0691< \u0692< \u0693< \u0694< \u0695< \u0696< \u0697< \u0699< \u069a"
        + "< \u069b< \u069c< \u069d< \u069e< \u069f< \u06a0< \u06a1< \u06a2< \u06a3< \u06a4"
        + "< \u06a5< \u06a6< \u06a7< \u06a8< \u06a9< \u06aa< \u06ab< \u06ac< \u06ad< \u06ae"
        + "< \u06b0< \u06b1< \u06b2< \u06b3< \u06b4< \u06b5< \u06b6< \u06b7< \u06ba< \u06bb"
        + "< \u06bc< \u06bd< \u06be< \u06c0< \u06c1< \u06c2< \u06c3< \u06c4< \u06c5< \u06c6"
        + "< \u06c7< \u06c8< \u06c9< \u06ca< \u06cb< \u06cc< \u06cd< \u06ce< \u06d0< \u06d1"
        + "< \u06d2< \u06d3< \u06d5< \u0651"
            }
        };
    }
}
