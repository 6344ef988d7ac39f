/*
 * Runs a timed multiple-choice quiz inside one activity. onpress loads and shuffles the question
 * array, and setQuestion shows one entry and starts a ten-second countdown. onAnswer, through
 * mark, or the countdown, through timeup, then decides whether to show the next question, end the
 * game or declare a win. The fields score, chances, spot, counting and clickable are shared by all
 * these methods, so each step must leave them consistent. Reaching 20 correct answers calls win,
 * which records the elapsed seconds in a five-slot best-times list kept in SharedPreferences. Ads
 * and SoundManager sounds are set up on creation and released or reloaded with the lifecycle.
 */
package com.talrevo.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {
	Context mContext;
	private InterstitialAd interstitial;
	AdView adView;
	String[] questions;
	String answer;

	int score;
	/**
	 * Best times in seconds, reread from preferences by putIn and displayScores each time rather
	 * than kept between calls.
	 */
	int[] topscores;
	int total;
	/**
	 * Index just past the '?' in the current entry, splitting the question text from the choices.
	 */
	int qspot;
	int chances;
	/**
	 * Shuffled permutation of question indices; spot is the next position in it to show.
	 */
	int cards[];
	int spot;
	CountDownTimer count;
	/**
	 * Guards every cancel of count, which is null until the first setQuestion runs.
	 */
	boolean counting;
	/**
	 * False while a result, dialog or end screen is showing, so onAnswer ignores taps.
	 */
	boolean clickable;
	/**
	 * Milliseconds left at the last tick, used by onRestart to continue the countdown instead of
	 * starting a new one.
	 */
	long resumecounter;
	long countnum;
	long starttime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		
	
		interstitial.loadAd(new AdRequest.Builder().build());
		

		score=0;
		chances = 3;
		spot=0;
		counting = false;
		clickable = true;
		// Each question gets 10000 ms, and the timer ticks every 1000 ms.
		countnum = 10000;
		// Intercept media volume keys only
				setVolumeControlStream( AudioManager.STREAM_MUSIC );
				
				// Get the singleton to retrieve the SoundPool
				SoundManager.getInstance();
				
				// Pass in the Context
				SoundManager.initSounds(this);
				
				// Load the sounds
				SoundManager.loadSounds();
			
		// The banner can only be added to startview after setContentView has inflated it, and
		// displayScores needs the layout too.
		setContentView(R.layout.activity_main);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.startview);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		displayScores();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();

		// counting is left true here, so onRestart can tell the game stopped mid-question.
		if(counting == true){
			count.cancel();
		}
		
		// Release the sounds
				SoundManager.cleanup();
		
}
	@Override
	public void onRestart() {
		super.onRestart();
		// Get the singleton to retrieve the SoundPool
		SoundManager.getInstance();
		
		// Pass in the Context
		SoundManager.initSounds(this);
		
		// Load the sounds
		SoundManager.loadSounds();
	
		
		clickable = true;
		// If the last tick reported 6400 ms, the rebuilt timer gives roughly six more seconds
		// rather than a fresh ten.
		if(counting == true){
			// Resume the countdown from where it stopped
			final TextView counter = (TextView)findViewById(R.id.countdown);
			count = new CountDownTimer(resumecounter, 1000) {

			     public void onTick(long millisUntilFinished) {
			    	 resumecounter = millisUntilFinished;
			    	 counter.setText("Time left to answer: " + millisUntilFinished / 1000);
			     }

			     public void onFinish() {
			    	 timeup();
				     counting = false;
			     }
			}.start();

	
		counting = true;
		}
	}
@Override
public void onPause() {
    adView.pause();
    super.onPause();
    
    
    
}

@Override
public void onDestroy() {
    adView.destroy();
    super.onDestroy();
}

@Override
public void onResume() {
    super.onResume();
    adView.resume();
}


public void displayInterstitial() {
	  // If no ad has finished loading, nothing is shown and no new load is requested here.
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	    // Requests the next ad right away, so a later call has one ready.
	    interstitial.loadAd(new AdRequest.Builder().build());
	  }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	public void onpress(View v){
		// Every new game reloads the question array and builds a fresh permutation, so the order
		// differs between games.
		questions = getResources().getStringArray(R.array.hard);
		total = questions.length;
		cards = new int[total];
		shuffle();
		clickable = true;
		View a = findViewById(R.id.startview);
		View b = findViewById(R.id.questionview);
		a.setVisibility(View.GONE);
		b.setVisibility(View.VISIBLE);
		setQuestion();
		starttime = System.nanoTime();
		Log.d("START TIME" ,"TIME = " + starttime);
	}
	
	public void onAnswer(View v){
		// Any tap stops the countdown, including a tap that is then ignored because clickable is
		// false.
		if(counting == true){
			count.cancel();

		}
		
		if(clickable == true){
			String tag = (String) v.getTag();
			Log.d("button clicked" ,"is = " + tag);
			Log.d("button clicked" ,"answer = " + answer);
			// Each button carries its answer letter as a tag, and the case-insensitive match lets
			// "b" equal "B". Sound 1 plays for a right answer and 2 for a wrong one.
			if(tag.equalsIgnoreCase(answer)){
				score++;
				mark(true);
				SoundManager.playSound(1, 1f);
			}else{chances--; mark(false);
			SoundManager.playSound(2, 1f);
		}
		}
		Log.d("button clicked" ,"score = " + score);
		
	}
	public void setQuestion(){
		
		// Stops the previous question's timer first, so two countdowns never both reach timeup.
		if(counting == true){
			count.cancel();

		}
		final TextView counter = (TextView)findViewById(R.id.countdown);
		count = new CountDownTimer(countnum, 1000) {

		     public void onTick(long millisUntilFinished) {
		    	 resumecounter = millisUntilFinished;
		    	 counter.setText("Time left to answer: " + millisUntilFinished / 1000);
		     }

		     public void onFinish() {
		    	 timeup();
			     counting = false;
		     }
		}.start();

	
	counting = true;
		// The first character of each entry is the answer, the question ends at '?'
		TextView t=(TextView)findViewById(R.id.questionBox);
		// For an entry "BWhat is 2+2? A) 3 B) 4", answer becomes "B", the question box shows "What
		// is 2+2?" and the answer box shows " A) 3 B) 4". With no '?', indexOf gives -1, so qspot
		// is 0 and all the text goes to the answer box.
		String entry = questions[cards[spot]];
		answer = entry.substring(0,1);
		Log.d("Answer off question", "answer = " + answer);
		entry = entry.substring(1);
		qspot = entry.indexOf("?");
		qspot = qspot + 1;
		t.setText(entry.substring(0,qspot));
		
		TextView t1=(TextView)findViewById(R.id.answerBox);
		t1.setText(entry.substring(qspot, entry.length()));
		// spot indexes cards, so it must stay below total; every return to the start screen resets
		// it to 0.
		spot++;
		
		TextView t2=(TextView)findViewById(R.id.lifes);
		t2.setText("Chances left : " + chances);
		
		TextView t3=(TextView)findViewById(R.id.score);
		t3.setText("Your score is: " + score);
		
	}
	
	public void win(){
		SoundManager.playSound(4, 1f);
		
		 long endtime = System.nanoTime();
		  Log.d("START TIME" ,"TIME = " + starttime);
		  Log.d("END TIME" ,"TIME = " + endtime);
		  endtime = endtime - starttime;
		  Log.d("ELAPSED TIME IN NANO SECONDS" ,"TIME = " + endtime);
				  // The conversion truncates, so 45,900,000,000 ns becomes 45 seconds.
				  endtime = TimeUnit.SECONDS.convert(endtime, TimeUnit.NANOSECONDS);
		  Log.d("ELAPSED TIME IN SECONDS" ,"TIME = " + endtime);
				  
				  
		  // Only wins are recorded; gameover computes the time but stores nothing.
		  putIn((int) endtime);  
		ImageSpan is = new ImageSpan(this, R.drawable.coins);
		SpannableString text = new SpannableString("Winner!");
		// The coin image stands in for the whole word.
		text.setSpan(is, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView t=(TextView)findViewById(R.id.questionBox);
		
		t.setText(text);
		clickable = false;
		if(counting == true){
			count.cancel();
			counting = false;
		}
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				
		alertbox.setMessage("Congratulaions, you have won!");
		alertbox.setCancelable(false);

		alertbox.setNeutralButton("Do it again!", new 
		DialogInterface.OnClickListener(){

			public void onClick(DialogInterface arg0, int arg1) {
				// Resets the game and returns to the start screen; the next onpress shuffles
				// again.
				score = 0;
				chances = 3;	
				spot=0;
				View a = findViewById(R.id.startview);
				View b = findViewById(R.id.questionview);
				a.setVisibility(View.VISIBLE);
				b.setVisibility(View.GONE);
				displayScores();
			}

		});
		alertbox.show();
	}
	public void gameover(){
		
		SoundManager.playSound(3, 1f);
		 long endtime = System.nanoTime();
		  Log.d("START TIME" ,"TIME = " + starttime);
		  Log.d("END TIME" ,"TIME = " + endtime);
		  endtime = endtime - starttime;
		  Log.d("ELAPSED TIME IN NANO SECONDS" ,"TIME = " + endtime);
				  endtime = TimeUnit.SECONDS.convert(endtime, TimeUnit.NANOSECONDS);
		  Log.d("ELAPSED TIME IN SECONDS" ,"TIME = " + endtime);
		if(counting == true){
			count.cancel();
			counting = false;

		}
		clickable = false;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	
		// The score is built into the message now, so the resets that follow in timeup or mark
		// don't change what the dialog shows.
		alertbox.setMessage("Sorry you have lost all your chances! \nYou scored: " + score);

		alertbox.setNeutralButton("Restart!", new 
		DialogInterface.OnClickListener(){

			public void onClick(DialogInterface arg0, int arg1) {
				score = 0;
				chances = 3;	
				spot=0;
				View a = findViewById(R.id.startview);
				View b = findViewById(R.id.questionview);
				a.setVisibility(View.VISIBLE);
				b.setVisibility(View.GONE);
				displayScores();
				// The interstitial is only offered when restarting after a loss.
				displayInterstitial();
			}

		});
		alertbox.show();
	}
	public void timeup(){
		// Running out of time costs a chance, the same as a wrong answer.
		chances--;
		if(chances <= 0){
			// gameover shows its dialog, and the code below resets score, chances and spot and
			// switches to the start screen at once; the dialog's button repeats the reset.
			gameover();
			shuffle();
			if(chances <1){
			if(counting == true){
				count.cancel();

			}
			score = 0;
			chances = 3;	
			spot=0;
			View a = findViewById(R.id.startview);
			View b = findViewById(R.id.questionview);
			a.setVisibility(View.VISIBLE);
			b.setVisibility(View.GONE);
			}
		
		
		}else{
			// Taps stay blocked until the dialog is dismissed, which re-enables them and shows the
			// next question.
			clickable = false;
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		
			alertbox.setMessage("You have run out of time!");
			alertbox.setCancelable(false);

			alertbox.setNeutralButton("Next question!", new 
			DialogInterface.OnClickListener(){

				public void onClick(DialogInterface arg0, int arg1) {
					clickable = true;
					setQuestion();
				}

			});
			alertbox.show();
		}
	}
	
	 /**
	  * Fills cards with 0 to n-1 and then swaps each position with a random one, so the result is
	  * always a permutation and no question repeats within a game.
	  */
	 public void shuffle(){
		  Random rgen = new Random();
	
			    		for (int i=0; i<cards.length; i++) {
			    		    cards[i] = i;
			    		}
			   
			    		for (int i=0; i<cards.length; i++) {
			    		    int randomPosition = rgen.nextInt(cards.length);
			    		    int temp = cards[i];
			    		    cards[i] = cards[randomPosition];
			    		    cards[randomPosition] = temp;
			    		}
			   	
	 }
		public void putIn(int n){
			// An empty store gives a new five-slot array holding the time in slot 0. For winning
			// times of 50, 40 and then 60, the stored arrays are [50,0,0,0,0], then [0,0,0,40,50],
			// then [0,0,40,50,60]. A time of 0 seconds looks like an empty slot.
			topscores = getFromPrefs();
			int i = topscores.length;
			Log.d("topscores length " ,"is: " + i);
			if(i == 0){
			Log.d("topscores does" ,"equal null");
			topscores = new int[5];
			topscores[0] = n;
			}else{
				Log.d("topscores does not" ,"equal null");
				Log.d("topscores number " ,"is: " + topscores[i-1]);
				if(topscores[0] == 0){topscores[0] = n;}
				else{
				// After an ascending sort slot 4 holds the largest time, so a faster new time
				// replaces the slowest one, and the sort puts it back in order. Slot 4 is still 0
				// only after the first result. This assumes exactly five slots.
				if(topscores[4] == 0 || n < topscores[4]){topscores[4] = n;}
			
							}	    
				// Sorting keeps empty zero slots first and the slowest time in slot 4.
				Arrays.sort(topscores);
			}
			storeIntArray(topscores);
		}
		
		
	
		/**
		 * Lists only positive values, numbered in order, so [0,0,40,50,60] shows entries 1) to 3)
		 * for 40, 50 and 60 seconds.
		 */
		public void displayScores(){
			String dis = "";
			int ii = 1;
			topscores = getFromPrefs();
			for(int i=0; i<=topscores.length-1 ;i++){
				if(topscores[i] > 0){
					dis = dis + ii + ") " + topscores[i] + " seconds \n";
					ii++;
				}
			}
			TextView t=(TextView)findViewById(R.id.displaytimes);
			t.setText(dis);			
		}
		
		
		public void storeIntArray(final int[] values) {
	        mContext=getApplicationContext();
	        SharedPreferences.Editor mEditor = mContext.getSharedPreferences("NAME",
	                Activity.MODE_PRIVATE).edit();
	        // The array is stored as a Count key plus IntValue_0, IntValue_1 and so on, which
	        // getFromPrefs reads back; commit writes synchronously.
	        mEditor.putInt("Count", values.length);
	        int count = 0;
	        for( int intValue : values ) {
	          mEditor.putInt("IntValue_" + count++, intValue);
	        }
	        mEditor.commit();
	      }
	         
	      public int[] getFromPrefs(){
	          mContext=getApplicationContext();
	          SharedPreferences mPrefs = mContext.getSharedPreferences("NAME", Activity.MODE_PRIVATE);
	        // A missing Count gives an empty array, which putIn treats as no stored times. A
	        // missing entry falls back to its own index.
	        int count = mPrefs.getInt("Count", 0);
	        int [] ret = new int[count];
	        for( int ii=0; ii<count; ii++ ) {
	          ret[ii] = mPrefs.getInt("IntValue_" + ii, ii);
	            Log.d("what is stored " ,"is: " + ret[ii]);
	        }
	              Log.d("finished  " ," getFromPrefs ");
	        return ret;
	      }
	      public void mark(boolean correct){
				// Blocks taps, shows a tick or cross image over the word, and after 500 ms goes on
				// to a win, a game over with reset, or the next question.
				clickable = false;
				
				if(correct){
				ImageSpan is = new ImageSpan(this,R.drawable.tick);
				SpannableString text = new SpannableString("correct");
				text.setSpan(is, 0, text.length(), 0);
				TextView t=(TextView)findViewById(R.id.questionBox);
				t.setText(text);
				}
				if(correct == false){
				ImageSpan is = new ImageSpan(this,R.drawable.x);
				SpannableString text = new SpannableString("incorrect");
				text.setSpan(is, 0, text.length(), 0);
				TextView t=(TextView)findViewById(R.id.questionBox);
				t.setText(text);
				}
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
				@Override
				public void run() {
					// score > 19 means the 20th correct answer wins.
					if(score>19){
					win();
					}
					else if (chances <= 0) {
						gameover();
						if(chances <1){
						if(counting == true){
							count.cancel();

						}
						score = 0;
						chances = 3;	
						spot=0;
						View a = findViewById(R.id.startview);
						View b = findViewById(R.id.questionview);
						a.setVisibility(View.VISIBLE);
						b.setVisibility(View.GONE);
						
						}
						
						}else{
						setQuestion();}
					
					// Runs after whichever branch was taken, including after win and gameover,
					// which had set it false.
					clickable = true;
		}
		}, 500);
	}
		
		

		
}
