// Stand-in for the game engine's SpineHeadEntity: an image handed to a Spine animation (the engine glue is not rebuilt).
package org.cocos2dx.lib;

public class SpineHeadEntity {
}
