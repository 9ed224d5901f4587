/*
 * Runs a small four-function calculator screen whose result can be handed back to the activity
 * that started it. onCreate loads the layout and, only if AppUtils.checkAppState passes, initViews
 * wires everything up: it registers a receiver that closes the screen on a menu broadcast, builds
 * the themed key drawables before styleButtons uses them, and installs the click listeners. The
 * listeners share three flags, inputReady, hasError and decimalEntered, which decide which key
 * presses may append to the screen text. calculate either evaluates that text with
 * ExpressionParser or, once a result is shown and the equal key reads Go back, returns it with the
 * launch position through setResult.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import unnamed.Expression;
import unnamed.ExpressionParser;
import unnamed.FontManager;
import unnamed.AppUtils;

public class Calculator extends Activity{
	/**
	 * Set only in initViews. onDestroy treats a non-null value as proof that menuReceiver was
	 * registered, and click uses it as the context for starting Basket.
	 */
	private Activity activity;

	private IntentFilter intentFilter = new IntentFilter();
	/**
	 * True when the screen ends in a digit. Operators and the decimal point are accepted only
	 * then, so two operators in a row, or an operator right after a dot, can't be entered.
	 */
	private boolean inputReady;
	/**
	 * Set after a failed evaluation while the screen shows Error. The next digit replaces the
	 * screen text instead of appending to it, and operators, dot and equal are ignored until then
	 * or until clear.
	 */
	private boolean hasError;
	/**
	 * Blocks a second decimal point in the current number. It is reset by an operator or by clear,
	 * and set after a result so that no dot is added to a value such as 15.0.
	 */
	private boolean decimalEntered;
	
	private RelativeLayout homeButtonLayout,basketCountLayout,headerLayout;
	private TextView basketCountText;
	private TextView screenText;
	private Button zeroButton,oneButton,twoButton,threeButton,equalButton;
	
	/**
	 * Index passed in by the caller, 0 when absent, and sent back unchanged next to the result.
	 */
	private int position;
	/**
	 * Pressed and default key backgrounds are built in initViews and must exist before
	 * styleButtons runs, because styleButtons wraps them in state lists.
	 */
	private Drawable pressedDrawable,equalPressedDrawable;
	private Drawable defaultDrawable,equalDefaultDrawable;
	
	/**
	 * Ids of keys 0 through 9. Each gets the same background, the same text colours and the same
	 * digit listener.
	 */
	private int[] digitButtonIds = new int[] {
	        R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, 
	        R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine
	};

	/**
	 * The four operator keys share one listener, and the label text of each key is what gets
	 * appended to the expression.
	 */
	private int[] operatorButtonIds = new int[] {
	        R.id.btnAdd, R.id.btnSubtract, R.id.btnMultiply, R.id.btnDivide
	};

	/**
	 * Closes this screen when the com.swiftcloud.menu broadcast arrives, comparing the action
	 * case-insensitively. Any exception from finish is printed and ignored.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.swiftcloud.menu")) {
				try {
					if (Calculator.this != null) {
						Calculator.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	
	 /**
	  * Makes the layout a square whose side is the application's action height, so the home and
	  * basket buttons are sized to the header.
	  */
	 private void resizeLayout(RelativeLayout relativeLayout) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
			params.height = SwiftCloudApplication.getInstance().getActionHeight();
			params.width = SwiftCloudApplication.getInstance().getActionHeight();
			relativeLayout.setLayoutParams(params);
		}
	 
	 /**
	  * Shows the basket badge only when the application reports a count other than null or "0"; a
	  * count of "3" is shown as 3. If a badge colour is set, it tints the badge's GradientDrawable
	  * background, and a bad colour string or a different background type is caught so the default
	  * look stays.
	  */
	 private void updateBasketCount() {

			String basketCount = SwiftCloudApplication.getInstance().getBasketCount();

			if (!(basketCount != null && !basketCount.equalsIgnoreCase("0"))) {
				basketCountText.setVisibility(View.GONE);
			} else {
				basketCountText.setVisibility(View.VISIBLE);
				basketCountText.setText(basketCount);
				try {
					if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
						GradientDrawable bage = (GradientDrawable) basketCountText.getBackground();
						bage.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}

		}
	
	/**
	 * Gives each key a StateListDrawable and a ColorStateList, with the pressed state first and
	 * then the catch-all, because the first matching state wins. Text uses the header colour while
	 * pressed and AppUtils.contrastColor of it otherwise. Everything runs in one try block, so an
	 * unparsable header colour stops styling at the first key and leaves the rest as the layout
	 * defines them.
	 */
	private void styleButtons() {
	      try{
	        for (int id : digitButtonIds) {
	            StateListDrawable stateListDrawable = new StateListDrawable();
	            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
	            stateListDrawable.addState(StateSet.WILD_CARD, defaultDrawable);
	            findViewById(id).setBackgroundDrawable(stateListDrawable);
	          int color = Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor());
	          int btn = AppUtils.contrastColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	          int colorPressed = color;
	          // The second state set {0} matches any state, so it acts as the fallback after the
	          // pressed entry.
	          ColorStateList btnTextColor = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { 0 } },
	              new int[] { colorPressed, btn });
	          

	          ((Button) findViewById(id)).setTextColor(btnTextColor);

	        }

	      
	        for (int id : operatorButtonIds) {
	          StateListDrawable stateListDrawable = new StateListDrawable();
	          stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
	          stateListDrawable.addState(StateSet.WILD_CARD, defaultDrawable);
	          findViewById(id).setBackgroundDrawable(stateListDrawable);
	          int color = Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor());
	          int btn = AppUtils.contrastColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	          int colorPressed = color;
	          ColorStateList btnTextColor = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { 0 } },
	              new int[] { colorPressed, btn });
	          

	          ((Button) findViewById(id)).setTextColor(btnTextColor);
	        }

	        StateListDrawable stateListDrawable = new StateListDrawable();
	        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
	        stateListDrawable.addState(StateSet.WILD_CARD, defaultDrawable);
	        findViewById(R.id.btnDot).setBackgroundDrawable(stateListDrawable);
	        int color = Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor());
	        int btn = AppUtils.contrastColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	        int colorPressed = color;
	        ColorStateList btnTextColor = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { 0 } },
	            new int[] { colorPressed, btn });
	        

	        ((Button) findViewById(R.id.btnDot)).setTextColor(btnTextColor);
	        
	        // Clear reuses the dot key's text colours. Equal, below, uses its own drawable pair
	        // but the same colours.
	        StateListDrawable stateListDrawable1 = new StateListDrawable();
	        stateListDrawable1.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
	        stateListDrawable1.addState(StateSet.WILD_CARD, defaultDrawable);

	        findViewById(R.id.btnClear).setBackgroundDrawable(stateListDrawable1);
	        ((Button) findViewById(R.id.btnClear)).setTextColor(btnTextColor);
	        
	        StateListDrawable stateListDrawable2 = new StateListDrawable();
	        stateListDrawable2.addState(new int[] { android.R.attr.state_pressed }, equalPressedDrawable);
	        stateListDrawable2.addState(StateSet.WILD_CARD, equalDefaultDrawable);

	        findViewById(R.id.btnEqual).setBackgroundDrawable(stateListDrawable2);
	        ((Button) findViewById(R.id.btnEqual)).setTextColor(btnTextColor);
	        
	        
	      } catch(Throwable e) {
	        e.printStackTrace();
	      }

	    }

	    /**
	     * One shared listener appends the label of the pressed key, so the screen text is the raw
	     * expression; for example, pressing 1, 2, + and 3 gives "12+3".
	     */
	    private void setupDigitListeners() {
	        View.OnClickListener digitClickListener = new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Button button = (Button) v;
	                // After Error, a digit starts a fresh expression instead of being appended to
	                // the word Error.
	                if (hasError) {
	                    screenText.setText(button.getText());
	                    hasError = false;
	                } else {
	                    screenText.append(button.getText());
	                }
	                inputReady = true;
	            }
	        };

	        for (int id : digitButtonIds) {
	            findViewById(id).setOnClickListener(digitClickListener);
	        }
	    }

	    private void setupOperatorListeners() {
	        View.OnClickListener operatorClickListener = new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Accepted only after a digit and outside the error state, so "12+" can't
	                // become "12+-" and nothing follows Error. Appending resets the decimal flag
	                // for the next number and returns the equal key to evaluate mode, so a shown
	                // result can be extended: "15.0" followed by + gives "15.0+".
	                if (inputReady && !hasError) {
	                    Button button = (Button) v;
	                    screenText.append(button.getText());
	                    inputReady = false;
	                    decimalEntered = false;
	                    equalButton.setText("=");
	                }
	            }
	        };

	        for (int id : operatorButtonIds) {
	            findViewById(id).setOnClickListener(operatorClickListener);
	        }

	        findViewById(R.id.btnDot).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // A dot needs a preceding digit and no earlier dot in this number. Clearing
	                // inputReady means "1." can't be followed by an operator until another digit
	                // arrives.
	                if (inputReady && !hasError && !decimalEntered) {
	                    screenText.append(".");
	                    inputReady = false;
	                    decimalEntered = true;
	                }
	            }
	        });

	        // Clear is always accepted, and it returns all three flags and the equal label to
	        // their start state.
	        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                screenText.setText("");
	                inputReady = false;
	                hasError = false;
	                decimalEntered = false;
	                equalButton.setText("=");
	            }
	        });

	        findViewById(R.id.btnEqual).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                calculate();
	            }
	        });
	    }

	    /**
	     * The equal key has two modes, chosen by its label. With Go back, it puts the shown text
	     * under result and position on the launching intent, sets RESULT_OK and finishes.
	     * Otherwise it evaluates only when the text ends in a digit and is not an error: "12+3"
	     * becomes "15.0", while an ArithmeticException shows Error instead.
	     */
	    private void calculate() {
	    	// After a result is shown, the equal button returns it to the caller
	    	if(equalButton.getText().toString().equalsIgnoreCase("Go back")){
	    		Intent data=getIntent();
	    		data.putExtra("result", screenText.getText().toString());
	    		data.putExtra("position", position);
	    		setResult(RESULT_OK,data);
	    		finish();
	    	}else{
	        if (inputReady && !hasError) {
	            String expression = screenText.getText().toString();
	            ExpressionParser parser = new ExpressionParser(expression);
	            Expression parsedExpression = parser.parse();
	            try {
	                double result = parsedExpression.evaluate();
	                // The result replaces the expression and inputReady stays true, so an operator
	                // can extend it, which turns the equal button back into evaluate mode.
	                screenText.setText(Double.toString(result));
	                // Set because Double.toString writes a dot for ordinary values such as 15.0,
	                // so the dot key must stay blocked for this number.
	                decimalEntered=true;
	                equalButton.setText("Go back");
	            } catch (ArithmeticException e) {
	                // hasError makes the next digit replace this text, and clearing inputReady
	                // blocks operators, the dot and a repeated equal.
	                screenText.setText("Error");
	                hasError = true;
	                inputReady = false;
	               
	            }
	        }
	    }
	}
	 /**
	  * Must run after setContentView. The drawables are created before styleButtons, which reads
	  * them, and screenText is looked up before the listeners that write to it are installed.
	  */
	 public void initViews() {
		 
		 homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		 basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		 headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
         basketCountText = (TextView) findViewById(R.id.txtBasket);
         equalButton = (Button) findViewById(R.id.btnEqual);
         zeroButton = (Button) findViewById(R.id.btnZero);
         oneButton = (Button) findViewById(R.id.btnOne);
         twoButton = (Button) findViewById(R.id.btnTwo);
         threeButton = (Button) findViewById(R.id.btnThree);


			intentFilter.addAction("com.swiftcloud.menu");
			// Registered here and unregistered in onDestroy. If checkAppState fails, initViews is
			// skipped, and onDestroy then skips the unregister.
			registerReceiver(menuReceiver, intentFilter);


			basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	        // This assignment comes after the receiver registration, and it is the value onDestroy
	        // checks before unregistering.
	        activity = Calculator.this;
	        resizeLayout(homeButtonLayout);
	        resizeLayout(basketCountLayout);

	        // Pressed backgrounds use a fixed grey first colour, while default backgrounds take
	        // the header colour instead. The equal key gets its own separate drawable objects.
	        pressedDrawable = AppUtils.createRoundedDrawable("#ffd9d9d9","#ffcecece");
	        equalPressedDrawable=AppUtils.createRoundedDrawable("#ffd9d9d9","#ffcecece");
	        String color = SwiftCloudApplication.getInstance().getHeaderColor();
	        defaultDrawable = AppUtils.createRoundedDrawable(color,"#ffcecece");
	        equalDefaultDrawable=AppUtils.createRoundedDrawable(color,"#ffcecece");
	        
	        Intent in = this.getIntent();
	        position = in.getIntExtra("position", 0);
	        
            styleButtons();
            screenText = (TextView) findViewById(R.id.txtScreen);
            setupDigitListeners();
            setupOperatorListeners();
         
        
	}
	 /**
	  * Handles header taps by view id. The basket badge clears the from-basket flag and opens
	  * Basket with a slide animation; the home button behaves like back.
	  */
	 public void click(View view) {
			switch (view.getId()) {
			case R.id.relBasketCount:
				SwiftCloudApplication.getInstance().setFromBasket(false);
				Intent i = new Intent(activity, Basket.class);
	            startActivity(i);	
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.relHomeButton:
				onBackPressed();
				break;
			}
	 }
	 
	   @Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.calculator_screen);
			
			// When the check fails, nothing is wired up, activity stays null and the screen shows
			// the bare layout.
			if (AppUtils.checkAppState(this)) {
				initViews();
			}
		}
	   
	   @Override
		protected void onDestroy() {
			super.onDestroy();
			if (activity != null) {
				unregisterReceiver(menuReceiver);
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Runs on every resume, so the badge reflects count changes made while this screen was
			// in the background.
			updateBasketCount();
		}

}
