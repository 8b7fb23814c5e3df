// Stand-in for the post video player, a renderer that is not rebuilt here: the user timeline's holders
// create one lazily and it plays nothing; it is the RTC stand-in's VideoPlayer under the name they use.
package app.core.common.player

import android.content.Context
import com.quavatro.meelivevideo.VideoPlayer

class PostPlayer(context: Context) : VideoPlayer(context)
