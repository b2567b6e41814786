// Stand-in for the rating dialog library's RateListener (the library is not served by a
// reachable registry): one call for each number of stars chosen.
package com.blogspot.hu2di.myrate;

public interface RateListener {
    void oneStar();

    void twoStars();

    void threeStars();

    void fourStars();

    void fiveStars();
}
