/* Stand-in for the game's native library "rflib".
 * TeltaTraGame and GlState call System.loadLibrary("rflib") in their static blocks, and no
 * Java member of the game is declared native, so the library has nothing to export: this empty
 * shared object only lets the load succeed. The build compiles it with gcc into target/. */
