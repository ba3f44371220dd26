package com.pelledor.lib.littleredmachine;

/**
 * One record of the Little Red Machine, each field the text the device sent: the driver's login,
 * the route, the passenger counts and fares, the stop, and the bus's GPS, speeds and digital
 * inputs. The fields are in the order of the record and of the app's LRM* values.
 */
public class LittleRedMachineData {

	public String LoginState = "";
	public String DriverId = "";
	public String BusNo = "";
	public String RouteDirection = "";
	public String Route = "";
	public String UpCarNum = "";
	public String DownCarNum = "";
	public String InBusNum = "";
	public String TotalNum = "";
	public String Money = "";
	public String SocialWelfareMoney = "";
	public String TokenNum = "";
	public String TokenMoney = "";
	public String TicketNum = "";
	public String TicketMoney = "";
	public String StationName = "";
	public String Latitude = "";
	public String Longitude = "";
	public String GpsStatus = "";
	public String GpsSpeed = "";
	public String WheelSpeed = "";
	public String EngineSpeed = "";
	public String DigitalSignals = "";
}
