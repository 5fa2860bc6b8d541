/*
 * Empty proxy that combines ComponentProxy behaviour with the LightweightPeer type.
 */
package java.awt;

import java.awt.peer.LightweightPeer;

class LightweightProxy extends ComponentProxy implements LightweightPeer{

}
