// Stand-in for FragNav 3.x (com.ncapdevi:frag-nav) FragNavTransactionOptions: not served at the API the app calls.
package com.ncapdevi.fragnav

import androidx.annotation.AnimRes

/**
 * Options for one fragment transaction made by [FragNavController]. Pushes and tab switches use
 * [enterAnimation]/[exitAnimation]; pops use [popEnterAnimation]/[popExitAnimation].
 */
class FragNavTransactionOptions private constructor(builder: Builder) {
    /**
     * Only the four animations are kept; the library's options also carry shared elements, a
     * transition and allowStateLoss.
     */
    @AnimRes val enterAnimation: Int = builder.enterAnimation
    @AnimRes val exitAnimation: Int = builder.exitAnimation
    @AnimRes val popEnterAnimation: Int = builder.popEnterAnimation
    @AnimRes val popExitAnimation: Int = builder.popExitAnimation

    class Builder {
        internal var enterAnimation: Int = 0
        internal var exitAnimation: Int = 0
        internal var popEnterAnimation: Int = 0
        internal var popExitAnimation: Int = 0

        fun customAnimations(
            @AnimRes enterAnimation: Int,
            @AnimRes exitAnimation: Int,
            @AnimRes popEnterAnimation: Int,
            @AnimRes popExitAnimation: Int,
        ): Builder {
            this.enterAnimation = enterAnimation
            this.exitAnimation = exitAnimation
            this.popEnterAnimation = popEnterAnimation
            this.popExitAnimation = popExitAnimation
            return this
        }

        fun build(): FragNavTransactionOptions = FragNavTransactionOptions(this)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
