/*
 * Times a block: the start is taken on construction, and close computes the elapsed Duration,
 * stores it and hands it to the consumer if one was given.
 */
package ru.dorrara.utils;

import java.time.Duration;
import java.util.function.Consumer;

public class Measurer implements AutoCloseable{
    
    private final Consumer<Duration> consumer;
    
    final long start = System.nanoTime();
    
    private Duration duration;

    public Measurer(Consumer<Duration> consumer) {
        this.consumer = consumer;
    }
    
    public Duration getDuration(){
        return duration;
    }
    
    @Override
    public void close(){
        // Each close measures from the same start, so a later call reports a longer duration;
        // getDuration returns null before the first close.
        duration = Duration.ofNanos(System.nanoTime() - start);
        if(consumer != null){
            consumer.accept(duration);
        }
    }

}
