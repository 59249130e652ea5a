// Stand-in for Tika's TotalCounter: the served tika-core lacks these members.
package org.apache.tika.pipes.pipesiterator;

public interface TotalCounter {
    void startTotalCount();

    long getTotalCount();
}
