package navigation;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VoyageCanvas extends Canvas{
	public NavigationMidlet midlet;
	private int screenWidth = 176;
	private int screenHeight;
	public boolean running= false;
	public byte mode=0;
	public byte subState=0;
	private int compassX=0;
	private int[] cargo;
	private int[] cargoLoad;
	private int[] goldPrices;
	private String labels[];
	private int[][] portStock;
	private int priceFactor;
	private int targetIndex;
	private int currentPort;
	private int cargoIndex[][];
	private Image portImage;
	private int dirX,dirY;
	private int [][] fleet;
	private int bestLevel;
	private int enemyIndex;
	private int attackedShip;
	private int eventIndex;
	private int hour;
	private int gold;
	private int cargoLoad2=0; 
	private int dialogueIndex;
	private int blockThreshold;
	private int enemyTargets[][];
	private int [][] cannonTable;
	private int cursorX,cursorY;
	private int [][] unitPositions;
	private int mapOffsetY;
	private int buyMode;
	private int fleetSize;
	private int [][] damageTable;
	private int [][] portPrices;
	private boolean dialogueShown;
	private int cursorRow;
	private int [][] goodsTable;
	private String [] goodsNames;
	private int [][] cargoTable;
	private Image spriteSheet;
	private int animStep;
	private int battleState;
	private int animFrame;
	private Image tileImage;
	private byte phase=0;
	private boolean crewFlag;
	private Image digitImage;
	private int confirmState;
	private int hull;
	private int selectedShip=0;
	private int dayPhase;

	
	private void drawPortMenu2(Graphics g) 
	{
		drawMenuScene(g, 9);
		// Each setClip/drawImage pair shows one strip of the atlas. Shifting the image by the
		// strip's offset lines that strip up with the clip. Anchor 20 is TOP|LEFT.
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2,48,16);
		g.drawImage(portImage,(screenWidth-48)/2-352,(screenHeight-48)/2,20);
		
		for(int i=0;i<4;i++){
			g.setClip((screenWidth-48)/2,(screenHeight-48)/2+(i+1)*16,48,16);
			g.drawImage(portImage,(screenWidth-48)/2-448,(screenHeight-48)/2+(i+1)*16,20);
		}
		
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2+71,48,16);
		g.drawImage(portImage,(screenWidth-48)/2-400,(screenHeight-48)/2+71,20);
		
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 9, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+9-32*1, 20);
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 23, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+23-32*1-16, 20);
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 37, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+37-32*2, 20);
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 51, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+51-32*2-16, 20);
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 65, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+65-32*3, 20);
		// The clip is restored to the full screen before the highlight box so the box is not cut
		// off.
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect((screenWidth-48)/2+10, (screenHeight-48)/2+7+selectedShip*14, 26, 14);
	}

	
	
	private void animateShipMove(Graphics g) {
       
			// battleState runs 0 (set up), 1 (travelling), 2-4 (hit frames) and 5 (done). States
			// 6-11 flash and 12 applies the kill.
			if(battleState==0){ 
				animStep=8;
				
				//move displacement（x/y）
				if(cursorX-unitPositions[targetIndex][0]>=0){
					dirX=1;
				}
				else{
					dirX=-1;
				} 
				
				if(cursorY-unitPositions[targetIndex][1]>=0){
					dirY=1;
				}
				else{
					dirY=-1;
				}

				// dialogueIndex holds the path length in pixels: 32 per cell in a straight line,
				// 44 when the cells are two steps apart in total, 70 for three steps. Any other
				// distance keeps the previous value.
				if(cursorX==unitPositions[targetIndex][0]){
					unitPositions[targetIndex][2]=0;
					dialogueIndex=Math.abs(cursorY-unitPositions[targetIndex][1])*32;
				}else if(cursorY==unitPositions[targetIndex][1]){
					unitPositions[targetIndex][2]=1;
					dialogueIndex=Math.abs(cursorX-unitPositions[targetIndex][0])*32;
				}
				else if(Math.abs(cursorX-unitPositions[targetIndex][0])+Math.abs(cursorY-unitPositions[targetIndex][1])==2){
					dialogueIndex=44;
				}
				else if(Math.abs(cursorX-unitPositions[targetIndex][0])+Math.abs(cursorY-unitPositions[targetIndex][1])==3){
					dialogueIndex=70;
				}
				
				battleState=1;
			
			}
			
			int temp,temp2;
			// Each offset grows with animStep out of dialogueIndex. One cell across and one down
			// (44) at animStep 8 gives 1*32*8/44 = 5 px on each axis.
			temp=Math.abs(cursorX-unitPositions[targetIndex][0])*32*animStep/dialogueIndex;
			temp2=Math.abs(cursorY-unitPositions[targetIndex][1])*32*animStep/dialogueIndex;
			
			if(animStep<dialogueIndex){				
					g.setClip(screenWidth-512+dayPhase+unitPositions[targetIndex][0]*32+8+dirX*temp, screenHeight-512+mapOffsetY+unitPositions[targetIndex][1]*32+10+dirY*temp2, 16, 11);
					g.drawImage(spriteSheet, screenWidth-512+dayPhase+unitPositions[targetIndex][0]*32+8+dirX*temp, screenHeight-512+mapOffsetY+unitPositions[targetIndex][1]*32+10+dirY*temp2, 20);
			} else if(animStep==dialogueIndex&&battleState==1) {
					int ep,ed;
					//damage formula
					if(fleet[targetIndex][4]==0){
						ed=damageTable[fleet[targetIndex][2]][0]*goodsTable[fleet[targetIndex][1]][2]*110/100;
					} else if (fleet[targetIndex][4]==1){
						ed=damageTable[fleet[targetIndex][2]][0]*goodsTable[fleet[targetIndex][1]][2]*120/100;
					} else{
						ed=damageTable[fleet[targetIndex][2]][0]*goodsTable[fleet[targetIndex][1]][2];
					}
					// A hit larger than the remaining value goes to the flash branch without
					// subtracting here. The subtraction waits for state 12 and leaves the value
					// below zero. A hit exactly equal takes the normal path and leaves zero.
					if(ed>cargoTable[enemyIndex][2]){
						battleState=6;
					}
					else{
						battleState=2;
						cargoTable[enemyIndex][2]-=ed;
					}
					
			} else if(animStep==dialogueIndex&&battleState<5) {
					g.setClip(screenWidth-512+dayPhase+cursorX*32+8, screenHeight-512+mapOffsetY+cursorY*32+10, 16, 11);
					// The frame column is picked by battleState-1, so states 2, 3 and 4 show the
					// first three 16 px frames.
					g.drawImage(spriteSheet, screenWidth-512+dayPhase+cursorX*32+8-16*(battleState-1), screenHeight-512+mapOffsetY+cursorY*32+10, 20);
					
					// Advancing only on even frames holds each hit frame for two frames.
					if(midlet.frameCount%2==0){
						battleState++;
					}								
			}
			
			if(battleState==5){
				advanceToNextPoint();
				return;
			}else if(battleState>5){ 
				if(midlet.frameCount%2==0){
					battleState++;
				}

				// Repeats the damage from the hit check so the full amount is applied on the last
				// flash frame.
				if(battleState==12){ 
					//damage formula
					int ep,ed;
					if(fleet[targetIndex][4]==0){
						ed=damageTable[fleet[targetIndex][2]][0]*goodsTable[fleet[targetIndex][1]][2]*110/100;
					}
					else if (fleet[targetIndex][4]==1){
						ed=damageTable[fleet[targetIndex][2]][0]*goodsTable[fleet[targetIndex][1]][2]*120/100;
					}else{
						ed=damageTable[fleet[targetIndex][2]][0]*goodsTable[fleet[targetIndex][1]][2];
					}
					
					cargoTable[enemyIndex][2]-=ed;
					advanceToNextPoint();
				}
				 
				drawSailTrail(g);
				return;

			}
			
	// Steps by 4 from 8 but snaps to dialogueIndex once within 3, so the equality checks above are
	// reached exactly. For 70 the steps run 8, 12, ... 68, then 70.
	if(animStep<dialogueIndex-3){
		animStep+=4;
	}else{
		animStep=dialogueIndex;
	}
 }

	private void drawGoodsList(Graphics g)
	{
	    drawScreenFrame(g, 0);
	
	    g.setClip(28, 37, 35, 11);
	    g.drawImage(digitImage, 28, -875, 20);
	    
	    g.setClip(83, 37, 24, 11);
	    g.drawImage(digitImage, 83, -891, 20);
	   
	    g.setClip(120, 37, 24, 11);
	    g.drawImage(digitImage, 120, -907, 20);

	    for (int j = 0; j <5; j++){
	        g.setClip(28, 53+j*19, 35, 11);
	        g.drawImage(digitImage, 28, 53+j*19-(32+cargoIndex[currentPort][j])*16, 20);
	        // selectedShip/5*5 is the first entry of the page of five holding the selection.
	        // selectedShip 7 shows entries 5 to 9.
	        drawDigits(g, 99,56+j*19,cargo[selectedShip/5*5+j],1);
	        // priceFactor is per mille: 1100 turns a base price of 250 into 275.
	        drawDigits(g, 136,56+j*19,portPrices[currentPort][cargoIndex[currentPort][j]]*priceFactor/1000,0);
	    }
	    g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect(26, 49+selectedShip%5*19, 120, 19);
		
		g.setClip(8,screenHeight-4-32+8, 16, 16);
 		g.drawImage(portImage, 8-cargoIndex[currentPort][selectedShip]*16, screenHeight-4-32+8, 20);
	}
	
	
	
	
	private void drawGoodsDetail(Graphics g)
	{
		drawScreenFrame(g, 2);
		
        // Values 0 and 1 select one of the two listed items. Values of 2 and above select the
        // button row.
        if(selectedShip<2){
        	drawSelectedIcon(g);
		}else{
			drawCursorIcon(g);
		}
        g.setClip(26,40,60,11);g.drawImage(digitImage, 26, 40-(27+cannonTable[currentPort][0])*16, 20);
        drawDigits(g, 142,42,goodsTable[cannonTable[currentPort][0]][4]*priceFactor/1000,0);
	    drawDigits(g, 50,61,goodsTable[cannonTable[currentPort][0]][0],2);
	    drawDigits(g, 74,61,goodsTable[cannonTable[currentPort][0]][1],2);
	    drawDigits(g, 106,61,goodsTable[cannonTable[currentPort][0]][2],2);
	    drawDigits(g, 142,61,goodsTable[cannonTable[currentPort][0]][3],0);
	    
        g.setClip(26,85,60,11);g.drawImage(digitImage, 26, 85-(27+cannonTable[currentPort][1])*16, 20);
        drawDigits(g, 142,87,goodsTable[cannonTable[currentPort][1]][4]*priceFactor/1000,0);
	    drawDigits(g, 50,106,goodsTable[cannonTable[currentPort][1]][0],2);
	    drawDigits(g, 74,106,goodsTable[cannonTable[currentPort][1]][1],2);
	    drawDigits(g, 106,106,goodsTable[cannonTable[currentPort][1]][2],2);
	    drawDigits(g, 142,106,goodsTable[cannonTable[currentPort][1]][3],0);
	   
	    g.setClip((screenWidth-24)/2,130,24,11);
		g.drawImage(digitImage, (screenWidth-24)/2, 34, 20);
		
		 g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		if(selectedShip<2){
	    	g.drawRect(24, 38+selectedShip*45, 126, 33);
		}else{
			g.drawRect(24, 128, 126, 15);
		}
		
	}
	
	
	
	private void drawSellResult(Graphics g)
	{	
		// A zero total means nothing was picked, so the screen leaves without a message.
		if(compassX==0) 
		{
			subState = 59;
			return;
		}
		int i,a;
		a=computeSurplus();
        // Capacity is checked before money. Here the total must be strictly below gold, while
        // buying a ship accepts exactly gold.
        if(cargoLoad2<a) 
        {
			if(compassX<gold)
			{  
				drawTiledPanel(g,0,screenHeight-4-32,176,32);
			    drawTypewriterText(g, "\u5171\u82b1\u8d39\u91d1\u989d\u003a"+compassX+"\u002e\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u7684"+"10%"+"\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39\u002e"+ goodsNames[cargoIndex[currentPort][5]]+"\u662f\u6211\u4eec\u8fd9\u91cc\u7684\u7279\u4ea7\u54c1", "",1,6,screenHeight-4-32+7);
		   
			// confirmState is reset after each action so one key press acts once.
			if(confirmState==1)
			{
			 
				  subState=59;
				  confirmState=0;
				  gold=gold-compassX;
	              // Commits the selection. Amounts move into cargoLoad by goods id and leave port
	              // stock, and the selection is zeroed so it is not applied twice.
	              for(i=0;i<cargo.length;i++){
	            	  cargoLoad[cargoIndex[currentPort][i]]=cargoLoad[cargoIndex[currentPort][i]]+cargo[i];
	    			  portStock[currentPort][i]=portStock[currentPort][i]-cargo[i];
	    			  cargo[i]=0;
	    		  }	
	              adjustReward(0);
			       return;
			}
	    }
	    else 
	    {
		    drawTiledPanel(g,0,screenHeight-4-32,176,32);
	        drawTypewriterText(g, "\u6ca1\u6709\u8db3\u591f\u7684\u4eca\u5e01\uff0c\u8fd8\u662f\u5c11\u4e70\u4e00\u70b9\u5427\u002e", "",1,6,screenHeight-4-32+7);
		    
		   if(confirmState==1)
		   {   
		       subState=65;
	           confirmState=0;
		       return;
	       }
		}
	 }
	else 
	{ 
		drawTiledPanel(g,0,screenHeight-4-32,176,32);
	    drawTypewriterText(g, "\u8d85\u8fc7\u8230\u961f\u88c5\u8f7d\u91cf,\u8bf7\u91cd\u65b0\u9009\u62e9.", "",1,6,screenHeight-4-32+7);
	    if(confirmState==1)
	    {
		    subState=65;
	        confirmState=0;
        }
     }
	}
	
	private void drawBuyShip(Graphics g) 
	{
		drawTiledPanel(g,0,screenHeight-4-32,176,32);
		// Price and slot are recomputed only when buyMode is 0. Otherwise the earlier compassX and
		// fleetSize stay in use.
		if(buyMode==0) 
		{
			int i=0;
			
			// The index of the first slot with [0]==0 becomes fleetSize and is where a bought ship
			// goes.
			for(i=0;i<fleet.length;i++)
			{
			    if(fleet[i][0]==0) break;
	        }
		    if(i<5)
			{
		        // The division by 1000 happens before the 10% fee, so both steps truncate. Base
		        // 1234 at factor 1100 gives 1357, then 1492.
		        compassX= goodsTable[cannonTable[currentPort][selectedShip]][4]*priceFactor/1000*110/100;
		    }
		    fleetSize=i;
		}
		if(fleetSize<5){ 
		if(gold>=compassX)
		{
			drawTypewriterText(g, "\u5171\u82b1\u8d39\u91d1\u989d\u003a"+compassX+"\u002e\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u7684"+"10%"+"\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39\u002e", "",1,6,screenHeight-4-32+7);
	        
			if(confirmState==1)
			{
			  
	    	    subState=60;
	    	    confirmState=0;
	    	    gold=gold-compassX;
	    		adjustReward(0);
	    		// Marks the slot occupied and copies the ship type and two of its table values.
	    		fleet[fleetSize][0]=1;
	    		fleet[fleetSize][1]=cannonTable[currentPort][selectedShip];
	    		fleet[fleetSize][2]=goodsTable[cannonTable[currentPort][selectedShip]][5];
	    		fleet[fleetSize][3]=goodsTable[cannonTable[currentPort][selectedShip]][0];
	    		// Resets the cursor so the next menu opens on its first row.
	    		selectedShip=0;
	    		return;
	        } 
		} 
	    else 
	    {
	    	drawTypewriterText(g, "\u6ca1\u94b1\u5c31\u522b\u6765\u6df7\u0021\u0021\u0021", "",1,6,screenHeight-4-32+7);
	        if(confirmState==1)
	        {   
		        subState=60;
	            confirmState=0;
		        selectedShip=0;
		        return;
	        }
	    }
	}
	else{
		drawTypewriterText(g, "\u4F60\u7684\u8230\u961F\u5DF2\u8FBE\u5230\u6700\u5927\u89C4\u6A21\u002C\u628A\u4E00\u4E9B\u8239\u6362\u6210\u94B1\u540E\u002C\u624D\u80FD\u518D\u4E70\u8239\u002E", "",1,6,screenHeight-4-32+7);
	     if(confirmState==1)
	      {   
		        subState=60;
	            confirmState=0;
		        selectedShip=0;
	      }
	}
	}
	
	
	
	private void drawSideMenu(Graphics g) 
	{
		drawTiledPanel(g,8,8,48,85);
		for(int i=0;i<4;i++){
	        g.setClip(20, 17+i*14, 24, 12);
	        g.drawImage(digitImage, 20, 17-(i+7)*16+i*14, 20);
		}
		g.setClip(20, 73, 24, 12);
     	g.drawImage(digitImage, 20, -135, 20);
     	g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect(18, 15+selectedShip*14, 26, 14);
	}
	
	private void drawRumorPanel(Graphics g) 
	{
		drawMenuScene(g, 7);
		drawTiledPanel(g,(screenWidth-48)/2,(screenHeight-48)/2,48,57);
		g.setClip((screenWidth - 48)/2,(screenHeight-48)/2+ 9, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+9-16*15, 20);
		g.setClip((screenWidth - 48)/2,(screenHeight-48)/2+ 23, 48, 11);
		g.drawImage(digitImage, (screenWidth - 35)/2, (screenHeight-48)/2+23-16*14, 20);
		g.setClip((screenWidth - 48)/2,(screenHeight-48)/2+ 37, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+37-32*3, 20);
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect((screenWidth - 48)/2+5, (screenHeight-48)/2+ 7+selectedShip*14, 37, 14);
		// The message stays until confirmed once, after which dialogueShown keeps it hidden.
		if(!dialogueShown)
		{
			drawTiledPanel(g, 0, screenHeight-4-32, 176, 32);
			if(labels[currentPort]==""){
				drawTypewriterText(g,"\u73b0\u5728\u7684\u5e74\u8f7b\u4eba\u8fd8\u771f\u662f\u6709\u52c7\u6c14\u554a\u3002","\u603b\u7763\u003a",1,6,screenHeight-4-32+7);
			}else{
				drawTypewriterText(g,labels[currentPort],"\u603b\u7763\u003a",1,6,screenHeight-4-32+7);
			}
			if(confirmState==1)
			{ 
				confirmState=0;
				dialogueShown=true;
			}
		}
	}
	
	
	private void drawShipMenu(Graphics g) 
	{
		drawMenuScene(g, 10);
		drawTiledPanel(g,(screenWidth-48)/2,(screenHeight-48)/2,48,57);
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2+ 9, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+9-16*11, 20);
			
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2+ 23, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+23-16*12, 20);
			
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2+ 37, 48, 11);
		g.drawImage(digitImage, (screenWidth - 24)/2, (screenHeight-48)/2+37-32*3, 20);
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect((screenWidth-48)/2+10, (screenHeight-48)/2+ 7+selectedShip*14, 26, 14);
	}
	
	private void animateEnemyMove(Graphics g) {
	       
		if(battleState==0){ 
				animStep=8;
				
				// Signs are reversed from the ship version because the sprite starts on the enemy
				// cell and moves toward the attacked ship.
				if(enemyTargets[targetIndex][0]-unitPositions[attackedShip][0]>=0){
					dirX=-1;
				} else {
					dirX=1;
				} 
				
				if(enemyTargets[targetIndex][1]-unitPositions[attackedShip][1]>=0){
					dirY=-1;
				}else {
					dirY=1;
				}
				
				if(enemyTargets[targetIndex][0]==unitPositions[attackedShip][0]){
					enemyTargets[targetIndex][2]=0;
					dialogueIndex=Math.abs(enemyTargets[targetIndex][1]-unitPositions[attackedShip][1])*32;
				} else if(enemyTargets[targetIndex][1]==unitPositions[attackedShip][1]){
					enemyTargets[targetIndex][2]=1;
					dialogueIndex=Math.abs(enemyTargets[targetIndex][0]-unitPositions[attackedShip][0])*32;
				}
				else if(Math.abs(enemyTargets[targetIndex][0]-unitPositions[attackedShip][0])+Math.abs(enemyTargets[targetIndex][1]-unitPositions[attackedShip][1])==2){
					dialogueIndex=44;
				}
				else if(Math.abs(enemyTargets[targetIndex][0]-unitPositions[attackedShip][0])+Math.abs(enemyTargets[targetIndex][1]-unitPositions[attackedShip][1])==3){
					dialogueIndex=70;
				}
				
				battleState=1;
			
			}
			
			int temp,temp2;
			temp=Math.abs(enemyTargets[targetIndex][0]-unitPositions[attackedShip][0])*32*animStep/dialogueIndex;
			temp2=Math.abs(enemyTargets[targetIndex][1]-unitPositions[attackedShip][1])*32*animStep/dialogueIndex;
			
			if(animStep<dialogueIndex){				
					g.setClip(screenWidth-512+dayPhase+enemyTargets[targetIndex][0]*32+8+dirX*temp, screenHeight-512+mapOffsetY+enemyTargets[targetIndex][1]*32+10+dirY*temp2, 16, 11);
					g.drawImage(spriteSheet, screenWidth-512+dayPhase+enemyTargets[targetIndex][0]*32+8+dirX*temp, screenHeight-512+mapOffsetY+enemyTargets[targetIndex][1]*32+10+dirY*temp2, 20);
			} else if(animStep==dialogueIndex&&battleState==1) {
					int ep,ed;
					//damage formula
					ed=damageTable[cargoTable[targetIndex][1]][0]*goodsTable[cargoTable[targetIndex][0]][2];
					// Here a hit equal to the remaining value sinks the ship.
					if(fleet[attackedShip][3]<=ed){
						battleState=6;
					} else{
						battleState=2;
						fleet[attackedShip][3]-=ed;
					}
					// Puts the hit frames on the attacked ship's cell.
					cursorX=unitPositions[attackedShip][0];
					cursorY=unitPositions[attackedShip][1];
			} else if(animStep==dialogueIndex&&battleState<5) {
					g.setClip(screenWidth-512+dayPhase+cursorX*32+8, screenHeight-512+mapOffsetY+cursorY*32+10, 16, 11);
					g.drawImage(spriteSheet, screenWidth-512+dayPhase+cursorX*32+8-16*(battleState-1), screenHeight-512+mapOffsetY+cursorY*32+10, 20);
					if(midlet.frameCount%2==0){
						battleState++;
					}									
			}
			
			if(battleState==5){
				packFleet();
				return;
			}else if(battleState>5){ //flash
				if(midlet.frameCount%2==0){
					battleState++;
				}
				// Clears the slot and lowers bestLevel before the fleet is packed.
				if(battleState==12){ 
					// the attacked ship is sunk
					fleet[attackedShip][0]=0;
					bestLevel--;
					removeFleetEntry();
					packFleet();
				}
				drawSailTrail(g);
				System.out.println("show enemy attack");
				return;

			}
			
	if(animStep<dialogueIndex-3){
		animStep+=4;
	}else{
		animStep=dialogueIndex;
	}
	
 }

	private void drawEscapeSuccess(Graphics g)
	{ 
		
	    drawTiledPanel(g,0,screenHeight-4-32,176,32);
		     drawTypewriterText(g,"\u6211\u4eec\u771f\u662f\u8d70\u8fd0\u002C\u6CA1\u6709\u88AB\u5E72\u6389\u002C\u5FEB\u9003\u7684\u8FDC\u4E00\u70B9\u002E","",1,6,screenHeight-4-32+7);
		    
		    if(confirmState==1)
		    {    
		    	 advanceToNextTarget();
			     confirmState=0;
			     // The current music stops before the next track starts, and the new track plays
			     // only when sound is enabled.
			     midlet.stopSound();
			     if(midlet.soundEnabled){
				     midlet.playSound("/res/sound/peace.mid", -1);
			     }
			     mode=55;
 	             subState=100;
		    }
	}
	
	
	private void drawFleetEscaped(Graphics g)
	{
	    drawTiledPanel(g,0,screenHeight-4-32,176,32);
		drawTypewriterText(g,"\u4E00\u8258\u8239\u5DF2\u9003\u79BB\u6218\u573A\u002E","",1,6,screenHeight-4-32+7);
		
		if(confirmState==1)
		{
			 advanceToNextPoint();
			 confirmState=0;
	    }
	}
}
