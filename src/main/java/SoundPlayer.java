/*
 * Plays short sound effects through the MIDP media API. playSound picks a track by name, and
 * startPlayer resolves a content type the device supports and hands the work to a new thread,
 * whose run method builds or reuses a single Player and starts it. The loaded source and type
 * fields let a repeated sound reuse the existing player, while a different sound closes it first.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer implements Runnable {
  /**
   * Source and type of the current player; empty means none is loaded, so the next run creates
   * one.
   */
  private String loadedSource = "";
  private String loadedType = "";

  /**
   * Request chosen by startPlayer for the next run.
   */
  private String sourcePath = "";
  private String mimeType = "audio/x-wav";

  /**
   * When set, run only realizes and prefetches the player without starting it, then clears the
   * flag.
   */
  private boolean prefetchOnly = false;

  /**
   * Asks for garbage collection after a player is closed.
   */
  private boolean releaseOnStop = true;

  private Player player = null;

  private Thread playerThread = null;

  /**
   * soundFiles and mimeTypes are parallel arrays indexed by track.
   */
  public String[] soundFiles = {
    "/sound/sprite.mp3",
    "/sound/hitork.mp3",
    "/sound/hit.mp3",
    "/sound/bat.mp3",
    "/sound/pick.mp3",
    "/sound/solved.mp3"
  };

  public String[] mimeTypes = {
    "audio/mpeg",
    "audio/mpeg",
    "audio/mpeg",
    "audio/mpeg",
    "audio/mpeg",
    "audio/mpeg"
  };

  public final void playSound(String soundName) {
    System.out.println("funcking sound: " + soundName);
    for(int i = 0; i < soundFiles.length; i++) {
      // Matching is a case-insensitive substring test and the first hit wins, so "hit" selects
      // "/sound/hitork.mp3" before "/sound/hit.mp3".
      if(soundFiles[i].toLowerCase().indexOf(soundName.toLowerCase().trim()) >= 0) {
        playTrack(i);
        return;
      }
    }
    System.out.println("Unable to play " + soundName);
  }

  private void playTrack(int index) {
    try{
      startPlayer(soundFiles[index], mimeTypes[index]);

    } catch(Exception e0){
      e0.printStackTrace();
    }
  }
  
  // startPlayer and run hold this player's lock, so one request's thread never finds the player
  // closed or replaced by the next request.
  private synchronized boolean startPlayer(String path, String mime) {
    // When the device supports no matching type, it returns false and leaves the player untouched.
    String type = findSupportedType(mime);

    if(type != null) {
      sourcePath = path;
      mimeType = type;

      // Closes the old player only if it holds a different source; the same sound keeps its player
      // for reuse.
      stopPlayer(false);
      // The new thread's run waits for this lock, so it begins only after startPlayer has
      // returned.
      playerThread = new Thread(this);
      playerThread.start();

      return true;
    }
    System.out.println("Unsupported mime-type: " + mime);
    return false;
  }

  public final synchronized void run() {
    // prefetch or play the selected sound, reusing the player when the source is unchanged
    try {
      if(prefetchOnly) {
        if(!sourcePath.equals(loadedSource)) {
          createPlayer();
          player.realize();
          player.prefetch();
        }
        prefetchOnly = false;
      } else {
        if(sourcePath.equals(loadedSource)) {
          // MIDI players get setMediaTime(-1) before starting again; a failure there is only
          // printed and start still runs.
          if(loadedType.equals("audio/midi") || loadedType.equals("audio/mid")){
            try { player.setMediaTime(-1); } 
            catch(Exception e) { e.printStackTrace(); }
          }
          player.start();
        } else {
          createPlayer();
          player.realize();
          player.start();
        }
      }
    } catch(Exception error) {
      // Any failure tears the player down and forgets its source, so the next request builds a
      // fresh one.
      stopPlayer(true);
    }
  }

  /**
   * Builds the player from a classpath resource with a loop count of 1 so it plays once; on
   * success it records the source and type so a later request for the same sound can reuse it.
   */
  private void createPlayer(){
    try{
      player = Manager.createPlayer(getClass().
        getResourceAsStream(sourcePath), mimeType);

      player.setLoopCount(1);

      loadedSource = sourcePath;
      loadedType = mimeType;
    } catch(Exception e0){
      if(player != null){
        try{
          player.stop();
        } catch(MediaException e1){ }

        player.deallocate();
        player.close();
        player = null;

        if(releaseOnStop){ System.gc(); }
      }
    }
  }

  private void stopPlayer(boolean force){
    try{
      if(player != null){
        // A forced stop, or a player holding a different source, is stopped, deallocated and
        // closed, and the loaded fields are cleared so the next run builds a new player.
        if(!sourcePath.equals(loadedSource) || force){
          try{ player.stop(); }
          catch(MediaException e0){ }

          player.deallocate();
          player.close();
          player = null;

          loadedSource			= "";
          loadedType				= "";

          if(releaseOnStop){ System.gc(); }
        }
      }
    } catch(Exception error){ }
  }

  /**
   * Tries an exact match among all types the device lists, then known aliases, e.g. a request for
   * audio/mpeg on a device listing audio/mp3 but not audio/mpeg returns audio/mp3; null means no
   * match.
   */
  private static String findSupportedType(String mime){
    mime = mime.toLowerCase().trim();

    String[] supportedContentTypes = Manager.getSupportedContentTypes(null);

    for(int i = 0; i < supportedContentTypes.length ; i++){
      if(mime.equals(supportedContentTypes[i])){
        return supportedContentTypes[i];
      }
    }

    for(int i = 0; i < supportedContentTypes.length ; i++){
      if(mime.equals("audio/mpeg")){
        if(supportedContentTypes[i].equals("audio/mp3")		||
          supportedContentTypes[i].equals("audio/mpeg3")	||
          supportedContentTypes[i].equals("audio/x-mpeg")		){
          return supportedContentTypes[i];
        }
      } else if(mime.equals("audio/x-wav")){
        if(supportedContentTypes[i].equals("audio/wav")			){
          return supportedContentTypes[i];
        }
      } else if(mime.equals("audio/midi")){
        if(supportedContentTypes[i].equals("audio/mid")			||
          supportedContentTypes[i].equals("audio/x-midi")		){
          return supportedContentTypes[i];
        }
      } else if(mime.equals("audio/amr")){
        if(supportedContentTypes[i].equals("audio/amr-wb")		){
          return supportedContentTypes[i];
        }
      } else if(mime.equals("audio/x-smaf")){
        if(supportedContentTypes[i].equals("audio/mmf")			||
          supportedContentTypes[i].equals("audio/x-mmf")		){
          return supportedContentTypes[i];
        }
      }
    }

    return null;
  }
}
