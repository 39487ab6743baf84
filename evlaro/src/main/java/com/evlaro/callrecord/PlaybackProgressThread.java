package com.evlaro.callrecord;

import com.evlaro.extension.CompletionListener;

import javax.swing.JSlider;

/** Updates the progress slider every second i.e. 1 step every 1000 ms*/
public class PlaybackProgressThread extends Thread
{
    private int durationSeconds=0;
    private JSlider progressSlider=null;
    private volatile boolean cancelled=false;
    private volatile CompletionListener completionListener=null;
    
    public PlaybackProgressThread(int durationSeconds,JSlider progressSlider)
    {
        setName("Voicemail progress");
        this.durationSeconds=durationSeconds;
        this.progressSlider=progressSlider;
    }
    
    
    public synchronized void setCompletionListener(CompletionListener listener)
    {
        this.completionListener=listener;
    }
    
    public void run()
    {
        progressSlider.setMaximum(durationSeconds);
        
        // Advances the slider one step per second up to durationSeconds. The cancelled flag is
        // checked between steps. Interrupts are swallowed, so only cancel() ends the loop early.
        for(int i=1; i<=durationSeconds&&!cancelled;i++)
        {
            try
            {
            Thread.sleep(1000);
            }catch(Exception e){}
            // Cancelled while asleep: cancel() has reset the slider, which may already show the
            // next playback.
            if(cancelled) return;
            progressSlider.setValue(i);
        }
        
       //Notify the listener once the progress loop has ended
        if(completionListener!=null)
        {
            // cancel() clears the listener, so a cancelled playback normally gets no onComplete
            // call.
            try
            {
                cancelled=true;
                completionListener.onComplete();
                completionListener=null;
            }catch(Exception e){
                ErrorLogger.log("Playback completion failed: " + e, 1);
            }
            
        }
        // The slider returns to 0 once playback finished.
        progressSlider.setValue(0);
    }
    
    
    
    public void cancel()
    {
        cancelled=true;
        progressSlider.setValue(0);
        completionListener=null;
    }
    
}
