package java.text.resources;

/**
 * Base of the LocaleCollatorRes bundles. Each holds "CORN", rules in RuleBasedCollator syntax:
 * the root bundle the default rules, a locale bundle the tail that Collator.getInstance appends
 * to them.
 */
public abstract class LocaleCollatorResources extends LocaleResources {
}
