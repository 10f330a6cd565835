// Stand-in for Legacy4J's scroll arrows renderer (draws nothing here).
package wily.legacy.client.screen;

public class LegacyScrollRenderer {
}
