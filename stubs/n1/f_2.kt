// Stand-in for the ad SDK's ad request, built as f_2.a_2().c().
package n1

class f_2 private constructor() {
    class a_2 {
        fun c(): f_2 = f_2()
    }
}
