// Stand-in for the ad SDK's ad listener (no ad SDK is served here). Subclasses override the
// callbacks they need; g() is called when an ad request fails.
package n1

abstract class c_2 {
    open fun S() {}
    open fun o() {}
    open fun d() {}
    open fun g() {}
}
