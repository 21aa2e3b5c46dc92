package weapon.gunsmod.app.model;

/**
 * A bonus mod; it has the same fields as the main extension.
 */
public class BonusExtensions extends MainExtension {
}
